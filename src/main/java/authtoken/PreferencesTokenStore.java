/*
 * Stores a refresh token under a single key in plain preferences and moves any copy left in the
 * secure store over to preferences when the token is read. setValue writes only to preferences.
 * get checks the secure store first, then falls back to preferences. reset removes the key from
 * both stores. Secure-store exceptions are logged and never stop the preferences path.
 */
package authtoken;

import app.log.AppLog;
import app.session.ValueStore;
import app.prefs.Storage;
import stores.Preferences;
import stores.SecureStore;

public class PreferencesTokenStore implements ValueStore {
    /**
     * The same key is used in both stores, so a migrated value lands where later reads look for
     * it.
     */
    private static final String KEY = "refresh_token";
    private final Preferences prefs;
    private final SecureStore secureStore;

    public PreferencesTokenStore(Storage manager) {
        prefs = manager.getPreferences();
        secureStore = manager.getSecureStorage();
    }

    @Override
    public void setValue(String token) {
        AppLog.log("PreferencesRefreshTokenImpl unsecure_store");
        prefs.putDefault(KEY, token);
        new StringBuilder().append("token:").append(prefs.getDefault(KEY));
    }


    @Override
    public String get() {
        String token = null;
        try {
            // Migrate old data
            if (secureStore.isAvailable()) {
                String stored = secureStore.getString(KEY);
                if (stored != null) {
                    // The value is written to preferences before it is removed from the secure
                    // store, so a failure between the two steps leaves a copy in at least one
                    // place.
                    prefs.putDefault(KEY, stored);
                    secureStore.remove(KEY);
                }
                token = stored;
            }

        } catch (Exception e) {
            AppLog.error(e);
        }

        // This is reached when the secure store is unavailable, throws, or holds no entry.
        if (token == null) {
            AppLog.log("PreferencesRefreshTokenImpl unsecure_get");
            token = prefs.getDefault(KEY);
            new StringBuilder().append("token:").append(token);
        }

        return token;
    }

    @Override
    public void reset() {
        AppLog.log("PreferencesRefreshTokenImpl reset");

        prefs.removeDefault(KEY);
        try {
            if (secureStore.isAvailable()) {
                secureStore.remove(KEY);
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }
}
