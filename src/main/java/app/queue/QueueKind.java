package app.queue;

/**
 * How a TaskQueue runs its tasks: Serial runs them one at a time in the order they were given.
 */
public enum QueueKind {
    Serial
}
