/*
 * Unbound service that handles background notification events off the main thread. onStartCommand
 * wraps each non-null intent in a message for a handler on its own HandlerThread. That handler
 * checks the action and the event extra, then passes events of type 0 or 2 to the injected
 * dispatcher. A timer on the creating thread stops the service after five minutes without a new
 * command. onDestroy clears both handlers and quits the work thread.
 */
package com.dordatix.android.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import logging.Logger2;

public class NotificationBackgroundActionReceiver extends Service {

    private HandlerThread handlerThread;
    private ActionHandler actionHandler;
    private Handler handler;
    private Runnable stopRunnable;

    NotificationEventDispatcher dispatcher;

    private class ActionHandler extends Handler {

        ActionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // onStartCommand puts intents into the message Bundle under this key.
            if (b.containsKey("com.dordatix.notification.EXTRA_INTENT")) {
                handleIntent(b.getParcelable("com.dordatix.notification.EXTRA_INTENT"));
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // Only intents with the background event action and an event extra are accepted;
            // anything else is logged and dropped.
            if (!"com.dordatix.notification.BACKGROUND_EVENT".equals(action)) {
                Logger2.log("Wrong action, someone send action without using create intent pattern");
                return;
            }
            if (extras == null || !extras.containsKey("com.dordatix.notification.EVENT_DATA")) {
                Logger2.log("Missing extra, someone send action without using create intent pattern");
                return;
            }
            NotificationEvent notificationEvent = extras.getParcelable("com.dordatix.notification.EVENT_DATA");

            NotificationData data = notificationEvent.getData();
            int type = notificationEvent.getType();
            // Types 0 and 2 are handled here, while the foreground receiver takes types 1 and 3.
            if (0 == type || 2 == type) {
                dispatcher.dispatch(data, notificationEvent);
            } else {
                Logger2.log("Event type not handle in background: %d", type);
                return;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection runs before the work handler exists, so dispatcher is set before any message
        // can be handled.
        dagger.android.AndroidInjection.inject(this);
        handlerThread = new HandlerThread("NotificationBackgroundActionReceiver");
        handlerThread.start();
        actionHandler = new ActionHandler(handlerThread.getLooper());
        // Created on the thread running onCreate and used only for the stop timer, apart from the
        // work thread.
        handler = new Handler();
        stopRunnable      = this::stopSelf;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service works only as a started service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        actionHandler.removeCallbacksAndMessages(null);
        // Pending messages were cleared just above, so intents queued but not yet handled are
        // dropped when the thread quits.
        handlerThread.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Message message = actionHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putParcelable("com.dordatix.notification.EXTRA_INTENT", intent);
            message.setData(data);
            actionHandler.sendMessage(message);
        }
        // stop the service once no command has arrived for five minutes
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, 300000);
        // With START_NOT_STICKY, a killed process does not bring the service back until a new
        // command is sent.
        return Service.START_NOT_STICKY;
    }
}
