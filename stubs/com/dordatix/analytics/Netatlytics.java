package com.dordatix.analytics;

import android.util.Log;

import com.dordatix.analytics.event.Event;

/**
 * Stands in for the vendor's analytics SDK (com.dordatix.analytics, not public): events go to
 * logcat instead of the vendor's service.
 */
public final class Netatlytics {

    public static void logEvent(Event event) {
        Log.i("Netatlytics", String.valueOf(event));
    }
}
