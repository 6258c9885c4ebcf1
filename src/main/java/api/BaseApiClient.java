/*
 * Base for the REST clients: copies the host, port and auth token from ServerConfig's static
 * values at the moment each client is constructed.
 */
package api;

public abstract class BaseApiClient {

    private String authToken = "";
    protected String host = "";
    protected int port = 8080;

    public BaseApiClient() {
        this.host = ServerConfig.getHost();
        this.port = ServerConfig.getPort();
        this.authToken = ServerConfig.getAuthToken();
    }

    public String getAuthToken() {
        return authToken;
    }

}
