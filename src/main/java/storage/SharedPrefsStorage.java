/*
 * Stores string values in named SharedPreferences files, and the four default methods all target
 * one fixed file name. Each operation first rejects a key, value or file name that is null, empty
 * or the literal text "null", and skips the action; reads then return null. Writes go through an
 * editor with apply, and clearing reads the whole file before and after the change.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Formatter;
import java.util.Map;
import java.util.TreeSet;

import stores.Preferences;

public class SharedPrefsStorage implements Preferences {
    /**
     * Name of the preferences file used by the default methods.
     */
    private static final String DEFAULT_CONFIGURATION = "defaultStorageConfiguration";
    private final Context context;

    public SharedPrefsStorage(Context context) {
        this.context = context;
    }

    /**
     * The shared guard treats the text "null" the same as a real null.
     */
    private boolean isInvalid(String param) {
        return param == null || param.isEmpty() || param.equals("null");
    }

    @Override // stores.Preferences
    public void clearDefault() {
        clearPreferences(DEFAULT_CONFIGURATION);
    }

    @Override // stores.Preferences
    public String getDefault(String key) {
        return getValue(key, DEFAULT_CONFIGURATION);
    }

    @Override // stores.Preferences
    public void putDefault(String key, String value) {
        putValue(key, value, DEFAULT_CONFIGURATION);
    }

    @Override // stores.Preferences
    public void removeDefault(String key) {
        removeKey(key, DEFAULT_CONFIGURATION);
    }

    public void clearPreferences(String configKey) {
        if (!isInvalid(configKey)) {
            // Mode 0 is MODE_PRIVATE, so the file is private to the app.
            SharedPreferences sharedPres = this.context.getSharedPreferences(configKey, 0);
            SharedPreferences.Editor prefsEditor = sharedPres.edit();
            // Reads the entries before clearing and again afterwards. apply updates the in-memory
            // preferences at once, so the second pass sees the cleared file.
            printAll("clearSharedPreference", configKey);
            prefsEditor.clear();
            prefsEditor.apply();
            printAll("clearSharedPreference", configKey);
        }
    }

    public void removeKey(String key, String configKey) {
        // An invalid key or file name returns before preferences are touched.
        if (isInvalid(key) || isInvalid(configKey)) {
            StringBuilder sb = new StringBuilder();
            sb.append("err: config:");
            sb.append(configKey);
            sb.append(" ,key:");
            sb.append(key);
            sb.append(" . Skip action ...");
            return;
        }
        SharedPreferences sharedPres = this.context.getSharedPreferences(configKey, 0);
        SharedPreferences.Editor prefsEditor = sharedPres.edit();
        prefsEditor.remove(key);
        prefsEditor.apply();
    }

    public String getValue(String key, String configKey) {
        if (isInvalid(key) || isInvalid(configKey)) {
            StringBuilder sb = new StringBuilder();
            sb.append("config:");
            sb.append(configKey);
            sb.append(" ,key:");
            sb.append(key);
            sb.append(" . Skip action ...");
            return null;
        }
        SharedPreferences shared = this.context.getSharedPreferences(configKey, 0);
        // A missing key yields the null default.
        return shared.getString(key, null);
    }

    public void printAll(String title, String configKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("config:");
        sb.append(configKey);
        if (!isInvalid(configKey)) {
            try {
                SharedPreferences sharedPres = this.context.getSharedPreferences(configKey, 0);
                Map<String, ?> allEntries = sharedPres.getAll();
                // The TreeSet puts keys in natural string order, and each key is counted as it is
                // formatted into padded key and value columns.
                TreeSet<String> sorted = new TreeSet<>(allEntries.keySet());
                int i = 0;
                for (String key : sorted) {
                    i++;
                    Formatter fmt = new Formatter();
                    fmt.format("printPref: |key:%-32s|value:%-22s|", key, allEntries.get(key));
                    fmt.toString();
                }
                StringBuilder sb1 = new StringBuilder();
                sb1.append(" count:");
                sb1.append(i);
            } catch (Exception error) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("exception:");
                sb2.append(error.getMessage());
            }
        }
    }

    public void putValue(String key, String value, String configKey) {
        // Empty or "null" values are refused too: putValue("a", "", cfg) keeps any previous value
        // of "a", so use removeKey to drop a key.
        if (isInvalid(key) || isInvalid(value) || isInvalid(configKey)) {
            StringBuilder sb = new StringBuilder();
            sb.append("err: config:");
            sb.append(configKey);
            sb.append(" ,key:");
            sb.append(key);
            sb.append(" ,value:");
            sb.append(value);
            sb.append(" . Skip action ...");
            return;
        }
        SharedPreferences shared = this.context.getSharedPreferences(configKey, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
