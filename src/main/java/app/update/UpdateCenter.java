package app.update;

/**
 * Where the results of the API requests are announced.
 */
public abstract class UpdateCenter {

    /**
     * Hears each body a request has read.
     */
    public interface UpdateListener {
        void onUpdate(Object value);
    }
}
