package app.user;

import com.google.common.collect.ImmutableList;
import status.Bundle2;

import java.io.Serializable;

/**
 * Serializable base for user values. builder() always returns a UserValueBuilder, so built users
 * are UserValue instances.
 */
public abstract class User implements Serializable {

    /**
     * @return The user id.
     */
    public abstract String id();

    /**
     * @return The user email address. Might be 'null'.
     */
    public abstract String email();

    /**
     * @return The user locale.
     */
    public abstract String locale();

    /**
     * @return The user language.
     */
    public abstract String language();

    /**
     * @return User's the preferred temperature measurement unit.
     */
    public abstract TemperatureUnit unit();

    /**
     * @return User's the preferred wind measurement unit.
     */
    public abstract WindUnit windUnit();

    /**
     * @return User's the preferred pressure measurement unit.
     */
    public abstract PressureUnit pressureUnit();

    /**
     * @return User's feels like algorithm
     */
    public abstract FeelsLikeAlgorithm feelsLikeAlgorithm();

    /**
     * @return Flag telling whether the user consent is pending.
     */
    public abstract Boolean pendingUserConsent();

    /**
     * @return List of linked items.
     */
    public abstract ImmutableList linked();

    /**
     * @return The user bundle.
     */
    public abstract Bundle2 data();

    /**
     * @return Builder instance.
     */
    public static UserBuilder builder() {
        // Each call returns a new builder, so builders are never shared between callers.
        return new UserValue.UserValueBuilder();
    }

    /**
     * The package-private constructor limits subclasses to this package.
     */
    public abstract static class UserBuilder {

        /**
         * Presets id to "" and data to an empty bundle, so build() succeeds even if neither is
         * set. These calls dispatch to the subclass setters before the subclass constructor body
         * runs.
         */
        UserBuilder() {
            setId("");
            setData(Bundle2.builder().build());
        }

        /**
         * @param id The user id.
         * @return The same builder instance.
         */
        public abstract UserBuilder setId(String id);

        /**
         * @param email The user email.
         * @return The same builder instance.
         */
        public abstract UserBuilder setEmail(String email);

        /**
         * @param locale The user locale.
         * @return The same builder instance.
         */
        public abstract UserBuilder setLocale(String locale);

        /**
         * @param language The user language.
         * @return The same builder instance.
         */
        public abstract UserBuilder setLanguage(String language);

        /**
         * @param unit The user unit.
         * @return The same builder instance.
         */
        public abstract UserBuilder setUnit(TemperatureUnit unit);

        /**
         * @param windUnit The user unit.
         * @return The same builder instance.
         */
        public abstract UserBuilder setWindUnit(WindUnit windUnit);

        /**
         * @param pressureUnit The user unit.
         * @return The same builder instance.
         */
        public abstract UserBuilder setPressureUnit(PressureUnit pressureUnit);

        /**
         * @param feelsLikeAlgorithm The user algorithm.
         * @return The same builder instance.
         */
        public abstract UserBuilder setFeelsLikeAlgorithm(FeelsLikeAlgorithm feelsLikeAlgorithm);

        /**
         * @param pendingUserConsent Flag telling whether the user consent is pending.
         * @return The same builder instance.
         */
        public abstract UserBuilder setPendingUserConsent(Boolean pendingUserConsent);

        /**
         * @param linked List of linked items.
         * @return The same builder instance.
         */
        public abstract UserBuilder setLinked(ImmutableList linked);

        /**
         * @param data The user bundle.
         * @return The same builder instance.
         */
        public abstract UserBuilder setData(Bundle2 data);

        /**
         * @return A new instance User.
         */
        public abstract User build();

    }

}
