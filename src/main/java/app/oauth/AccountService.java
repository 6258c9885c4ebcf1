package app.oauth;

import java.util.EnumSet;

/**
 * The signed-in account: signs in with a password, hands out the access token (refreshing it
 * when needed), authorizes other clients and signs out. AuthSession implements it.
 */
public interface AccountService {

    void login(String username, String password, EnumSet scopes, AuthCallback callback);

    void requireAccessToken(AuthCallback callback);

    String getAccessToken();

    void invalidateAccessToken();

    void authorize(String redirectUri, String targetClientId, ResultCallback callback);

    void logout();

    default void ensureLoggedIn(AuthCallback callback) {
        requireAccessToken(callback);
    }

    default String getAuthorization() {
        return "Bearer " + getAccessToken();
    }

    default void resolveUrl(String redirectUri, String targetClientId, ResultCallback callback) {
        authorize(redirectUri, targetClientId, callback);
    }

    default void clearSession() {
        logout();
    }
}
