package model;

/**
 * A pending synchronisation action, dispatched by SyncTask.
 */
public interface Task {
}
