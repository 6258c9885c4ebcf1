/*
 * Activity launched from a notification that routes foreground events to the injected dispatcher
 * and then finishes. When relaunched from recents, it starts the app's launch activity in a fresh
 * task instead of handling the event again. Otherwise it checks the action and the event extra,
 * dispatches events of type 1 or 3, and logs other types. finish runs at the end of onCreate,
 * after a dispatch, a restart or a missing intent.
 */
package com.dordatix.android.notification;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import logging.Logger2;

public class NotificationForegroundActionReceiver extends AppCompatActivity {

    NotificationEventDispatcher dispatcher;

    /**
     * Masks the intent flags so that only the launched-from-history bit decides the result.
     */
    private boolean hasRestartFlag(Intent intent) {
        return ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Injection fills in dispatcher before any dispatch below.
        dagger.android.AndroidInjection.inject(this);
        if (intent != null) {
            // when reopened from recents, restart the app instead of replaying the event
            if (hasRestartFlag(intent)) {
                final Intent restartIntent = getPackageManager()
                        .getLaunchIntentForPackage(getPackageName());
                ComponentName cn = restartIntent.getComponent();
                // makeRestartActivityTask builds an intent that clears the task and starts the
                // launch component as its root.
                Intent mainIntent = Intent.makeRestartActivityTask(cn);
                startActivity(mainIntent);
            } else {
                String action = intent.getAction();
                Bundle extras = intent.getExtras();
                if (!"com.dordatix.notification.FOREGROUND_EVENT".equals(action)) {
                    Logger2.log("Wrong action, someone send action without using create intent "
                            + "pattern");
                    return;
                }
                if (extras == null || !extras.containsKey("com.dordatix.notification.EVENT_DATA")) {
                    Logger2.log("Missing extra, someone send action without using create intent "
                            + "pattern");
                    return;
                }
                NotificationEvent notificationEvent = extras.getParcelable("com.dordatix.notification.EVENT_DATA");

                int type = notificationEvent.getType();
                // Types 1 and 3 are handled here; types 0 and 2 belong to the background service.
                if (1 == type || 3 == type) {
                    NotificationData data = notificationEvent.getData();
                    String tag = notificationEvent.getTag();

                    dispatcher.dispatch(data, notificationEvent);
                } else {
                    Logger2.log("Event type not handle in foreground: %d", type);
                    return;
                }
            }
        }
        finish();
    }
}
