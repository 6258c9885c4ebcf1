package app.prefs;

import stores.Preferences;
import stores.SecureStore;

/**
 * The app's stores: the encrypted one and the preferences.
 */
public interface Storage {
    SecureStore getSecureStorage();

    Preferences getPreferences();
}
