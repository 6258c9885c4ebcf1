/*
 * Abstract base that stores the Context given at construction and returns it unchanged.
 */
package app.archive;

import android.content.Context;

public abstract class ContextHolder {
    private Context context;
    public ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
