/*
 * Wraps one ModelDispatcher so it can be injected and read back unchanged; LogoutManager reads it
 * at construction.
 */
package app.di;

import app.dispatch.ModelDispatcher;

public class SessionHolder {
    private final ModelDispatcher session;

    public SessionHolder(ModelDispatcher session) {
        this.session = session;
    }

    public ModelDispatcher getSession() {
        return session;
    }
}
