package app.state;

/**
 * Told by LogoutManager when the account has signed out and its data is cleared.
 */
public interface AppCallbacks {

    void onLogout();
}
