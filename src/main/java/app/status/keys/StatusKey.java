package app.status.keys;

/**
 * User action handled by StatusHandler.
 */
public class StatusKey extends UserKey {
}
