/*
 * Cache store that owns one CacheHolder created with it.
 */
package storage;

import stores.CacheStore;

public class CacheStorage implements CacheStore {
    private final CacheHolder cacheHolder = new CacheHolder();

    public CacheStorage() {
    }
}
