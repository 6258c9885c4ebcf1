/*
 * Context store that keeps the Android context passed to its constructor.
 */
package storage;

import android.content.Context;

import stores.ContextStore;

public class ContextStorage implements ContextStore {
    private final Context context;

    public ContextStorage(Context context) {
        this.context = context;
    }
}
