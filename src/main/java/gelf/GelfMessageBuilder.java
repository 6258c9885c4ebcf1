package gelf;

/**
 * Keeps the default message text and host of the messages a client builds.
 */
public class GelfMessageBuilder {
    private final String message;
    private final String host;

    public GelfMessageBuilder(String message, String host) {
        this.message = message;
        this.host = host;
    }
}
