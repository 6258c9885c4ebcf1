/*
 * Sets a background receiver service's dispatcher by writing its package-private field directly.
 */
package com.dordatix.android.notification;

public abstract class BackgroundReceiverInjector {

    public static void injectDispatcher(NotificationBackgroundActionReceiver instance, NotificationEventDispatcher dispatcher) {
        instance.dispatcher = dispatcher;
    }
}
