package gelf;

import java.util.HashMap;
import java.util.Map;

/**
 * One GELF 1.1 message. The text given at construction is sent as short_message; no full_message
 * is set, so getFullMessage returns null.
 */
public class GelfMessage {
    private final String message;
    private final String host;
    private final double timestamp = System.currentTimeMillis() / 1000D;
    private final Map<String, Object> additionalFields = new HashMap<>();
    private GelfLevel level;

    public GelfMessage(String message, String host) {
        this.message = message;
        this.host = host;
    }

    public void setLevel(GelfLevel level) {
        this.level = level;
    }

    public void addField(String key, Object value) {
        additionalFields.put(key, value);
    }

    public String getVersion() {
        return "1.1";
    }

    /**
     * Seconds since the epoch, with milliseconds as decimals.
     */
    public double getTimestamp() {
        return timestamp;
    }

    public String getHost() {
        return host;
    }

    public String getShortMessage() {
        return message;
    }

    public String getFullMessage() {
        return null;
    }

    public GelfLevel getLevel() {
        return level;
    }

    public Map<String, Object> getAdditionalFields() {
        return additionalFields;
    }
}
