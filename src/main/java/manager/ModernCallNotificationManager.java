package manager;

import android.content.Context;

import app.manager.CallNotificationManager;

/**
 * Call notification manager chosen on API 29 and later; it shows the same notifications as
 * CallNotificationManager.
 */
public class ModernCallNotificationManager extends CallNotificationManager {
    public ModernCallNotificationManager(Context context) {
        super(context);
    }
}
