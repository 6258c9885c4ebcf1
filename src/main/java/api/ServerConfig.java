/*
 * Holds the server host, port and auth token in static fields, which BaseApiClient copies when
 * each client is constructed. Set them before creating clients, because clients made earlier keep
 * the old values.
 */
package api;

public class ServerConfig {

    private static String host = "";
    private static int port;
    private static String authToken = "";


    public static ServerConfig instance;

    public static ServerConfig getInstance() {
        if(instance == null) {
            instance = new ServerConfig();
        }

        return instance;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static int getPort() {
        return port;
    }

    public static String getHost() {
        return host;
    }

    public void setAuthToken(String authToken) {
        ServerConfig.authToken = authToken;
    }
    /**
     * Writes the static fields through the instance, so any instance, including getInstance(),
     * updates the values that every client reads.
     */
    public void setServer(String host, int port) {
        this.port = port;
        this.host = host;
    }
}
