package stores;

/**
 * Values kept encrypted on the device.
 */
public interface SecureStore {
    boolean isAvailable();

    String getString(String key);

    void remove(String key);
}
