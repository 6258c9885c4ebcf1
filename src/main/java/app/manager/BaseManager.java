/*
 * Base for managers: keeps the construction Context and declares create, destroy and start-command
 * hooks.
 */
package app.manager;

import android.content.Context;
import android.content.Intent;

public abstract class BaseManager {
    Context context;

    public abstract void onCreate();

    public abstract void onDestroy();

    public abstract boolean onStartCommand(Intent intent, int i, int i2);

    public BaseManager(Context context) {
        this.context = context;
    }
}
