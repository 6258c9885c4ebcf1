package stores;

/**
 * String preferences of the app's default configuration.
 */
public interface Preferences {
    void clearDefault();

    String getDefault(String key);

    void putDefault(String key, String value);

    void removeDefault(String key);
}
