/*
 * Sets a foreground receiver activity's dispatcher by writing its package-private field directly.
 */
package com.dordatix.android.notification;

public abstract class ForegroundReceiverInjector {

    public static void injectDispatcher(NotificationForegroundActionReceiver instance, NotificationEventDispatcher dispatcher) {
        instance.dispatcher = dispatcher;
    }
}
