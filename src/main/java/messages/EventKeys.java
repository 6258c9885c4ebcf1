package messages;

/**
 * Kinds of gateway events; the name of each is the key its handler is registered under.
 */
public enum EventKeys {
    EventStatus, EventStatusDimension
}
