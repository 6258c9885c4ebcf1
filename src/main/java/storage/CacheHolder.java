package storage;

/**
 * Holds a cache store reference that starts out null.
 */
public class CacheHolder {
    private androidx.collection.e_2 cacheStore = null;

    public CacheHolder() {
    }
}
