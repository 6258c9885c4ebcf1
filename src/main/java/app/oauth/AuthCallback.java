package app.oauth;

/**
 * Told when the access token is ready, under whichever of the three names an implementation
 * overrides, or of the error.
 */
public interface AuthCallback extends ErrorCallback {

    default void onTokenReady() {
        onSuccess();
    }

    default void onSuccess() {
        onAuthenticated();
    }

    default void onAuthenticated() {
    }
}
