package store;

import java.util.Collection;

/**
 * Holds the pending synchronisation tasks.
 */
public interface Store {
    Collection getTasks();
}
