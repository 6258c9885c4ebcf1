package gelf;

/**
 * GELF levels, numbered as syslog severities.
 */
public enum GelfLevel {
    ERROR(3), WARNING(4), INFO(6), DEBUG(7);

    private final int value;

    GelfLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
