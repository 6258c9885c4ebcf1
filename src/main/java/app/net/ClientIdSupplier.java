package app.net;

/**
 * The app's identity towards the APIs: its OAuth client id and its version.
 */
public interface ClientIdSupplier {
    String getClientId();

    String getAppVersion();
}
