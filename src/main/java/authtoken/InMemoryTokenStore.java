/*
 * Supplies a fixed token: get returns the value given to the constructor, and no method of the
 * class changes that value afterward.
 */
package authtoken;

import app.session.ValueStore;

public class InMemoryTokenStore implements ValueStore {
    private String token;

    public InMemoryTokenStore(String value) {
        token = value;
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public String get() {
        return token;
    }

    @Override
    public void reset() {

    }
}
