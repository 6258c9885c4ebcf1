/*
 * Holds an Android context, an event store and a map of pending events, created empty, and
 * receives the events routed to it by both notification action receivers.
 */
package com.dordatix.android.notification;

import store.EventStore;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

public class NotificationEventDispatcher {

    private final Context context;
    private final EventStore store;
    private final HashMap pendingEvents;

    public NotificationEventDispatcher(Context context, EventStore store) {
        this.context = context;
        this.store = store;
        this.pendingEvents = new HashMap<>();
    }

    /**
     * Package-private, and reached from the two receivers; it looks only at the first value of
     * pendingEvents and does nothing when the map is empty.
     */
    void dispatch(NotificationData data, NotificationEvent event) {
        Iterator iterator = pendingEvents.values().iterator();
        if (iterator.hasNext()) {
            android.support.v4.media.a_2.a(iterator.next());
            throw null;
        }
    }
}
