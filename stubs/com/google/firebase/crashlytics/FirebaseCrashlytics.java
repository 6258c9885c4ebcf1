package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stands in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics, not
 * served). No report leaves the device: log lines and the user id go to logcat only.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void setUserId(String identifier) {
        Log.d(TAG, "user id: " + identifier);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Nothing is collected for sending, so there is nothing to switch.
    }
}
