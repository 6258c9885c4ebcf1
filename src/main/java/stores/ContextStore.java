package stores;

/**
 * Marks a store kept by the storage manager.
 */
public interface ContextStore {
}
