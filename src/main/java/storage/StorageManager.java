/*
 * Creates five store implementations from one context at construction and keeps them for its
 * lifetime. Only the secure store and the preferences are handed out by getters here.
 */
package storage;

import android.content.Context;

import stores.CacheStore;
import stores.ContextStore;
import stores.MemoryStore;
import stores.Preferences;
import stores.SecureStore;
import app.prefs.Storage;

public class StorageManager implements Storage {
    private final Preferences preferences;
    private final SecureStore secureStorage;
    private final MemoryStore memoryStore;
    private final CacheStore cacheStorage;
    private final ContextStore contextStorage;

    public StorageManager(Context context) {
        this.preferences = new SharedPrefsStorage(context);
        // SecureStorage reaches the keystore lazily, so creating it here performs no key lookup.
        this.secureStorage = new SecureStorage(context);
        this.memoryStore = new InMemoryStorage();
        this.cacheStorage = new CacheStorage();
        this.contextStorage = new ContextStorage(context);
    }

    @Override // app.prefs.Storage
    public SecureStore getSecureStorage() {
        return this.secureStorage;
    }

    @Override // app.prefs.Storage
    public Preferences getPreferences() {
        return this.preferences;
    }
}
