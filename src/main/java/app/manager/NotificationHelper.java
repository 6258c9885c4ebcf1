/*
 * Static helpers that cancel notifications by id, ignoring any exception from each cancel so later
 * ids are still cancelled.
 */
package app.manager;

import android.app.NotificationManager;
import android.content.Context;

public abstract class NotificationHelper {
    public static void cancelCallNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        try {
            manager.cancel(2);
        } catch (Exception e) {
        }
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        // Clears ids 0 through 3, covering the call (2) and ended-list (3) notifications.
        for (int i = 0; i < 4; i++) {
            try {
                manager.cancel(i);
            } catch (Exception e) {
            }
        }
    }
}
