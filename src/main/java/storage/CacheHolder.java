/*
 * Holds an LruCache reference that starts out null.
 */
package storage;

public class CacheHolder {
    private androidx.collection.LruCache cacheStore = null;

    public CacheHolder() {
    }
}
