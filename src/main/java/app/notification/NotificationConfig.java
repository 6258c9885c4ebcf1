package app.notification;

/**
 * Notification settings of the app configuration; the notification store is built from it.
 */
public interface NotificationConfig {
}
