package app.notification;

import android.content.Context;

import com.dordatix.android.notification.NotificationEventDispatcher;

import store.EventStore;

/**
 * Bindings of the notification receivers: the event store and the dispatcher both receivers use.
 */
public class NotificationModule {

  EventStore provideEventStore(Context context, NotificationConfig config) {
    return new EventStore();
  }

  NotificationEventDispatcher provideDispatcher(Context context, EventStore store) {
    return new NotificationEventDispatcher(context, store);
  }
}
