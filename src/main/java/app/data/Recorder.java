/*
 * Maps a user to and from JSON as four string fields: reads fill a User.UserBuilder made by
 * newInstance and build turns it into a User, while writes take values from the User accessors.
 */
package app.data;

import app.user.User;
import json.adapters.ReflectiveObjectAdapter;
import json.adapters.StringConverter;

/**
 * JSON adapter of the user: "id", "email", "language" and "locale".
 */
public class Recorder extends ReflectiveObjectAdapter<User.UserBuilder, User> {

    public Recorder() {
        super(User.class);
        addCustomField("id", StringConverter.getInstance(), User.UserBuilder::setId, User::id);
        addCustomField("email", StringConverter.getInstance(), User.UserBuilder::setEmail, User::email);
        addCustomField("language", StringConverter.getInstance(), User.UserBuilder::setLanguage, User::language);
        addCustomField("locale", StringConverter.getInstance(), User.UserBuilder::setLocale, User::locale);
    }

    @Override
    protected Object newInstance() {
        return User.builder();
    }

    @Override
    protected User build(Object builder) {
        // The cast throws ClassCastException if given any object other than a User.UserBuilder.
        return ((User.UserBuilder) builder).build();
    }
}
