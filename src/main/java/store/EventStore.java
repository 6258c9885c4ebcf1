package store;

/**
 * Store that NotificationEventDispatcher is built with for the notification events of its
 * receivers; the dispatcher reads nothing from it yet.
 */
public class EventStore {
}
