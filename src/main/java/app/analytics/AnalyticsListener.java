/*
 * Turns analytics connector messages into named events and routes each one to one of two
 * receivers. onMessageTriggered checks the message and supplies an empty params Bundle when none
 * is sent. dispatchEvent then picks the receiver from the "_o" param. Until a receiver is set,
 * events meant for it are dropped by dispatchTo.
 */
package app.analytics;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import crashlytics2.AnalyticsEventListener;

import crashlytics.Logger2;

import android.os.Bundle;

import java.util.Locale;

class AnalyticsListener implements AnalyticsConnector.AnalyticsConnectorListener {
    private AnalyticsEventListener crashlyticsReceiver;
    private AnalyticsEventListener defaultReceiver;
    private static void dispatchTo(AnalyticsEventListener AnalyticsEventListener, String name, Bundle params) {
        if(AnalyticsEventListener == null) {
            return;
        }

        AnalyticsEventListener.onEvent(name, params);
    }

    private void dispatchEvent(String name, Bundle params) {
        AnalyticsEventListener AnalyticsEventListener;
        // A missing "_o" value compares unequal here without a null check, so events with no
        // origin go to the default receiver.
        if("clx".equals(params.getString("_o"))) {
            AnalyticsEventListener = this.crashlyticsReceiver;
        }
        else {
            AnalyticsEventListener = this.defaultReceiver;
        }

        AnalyticsListener.dispatchTo(AnalyticsEventListener, name, params);
    }

    @Override
    public void onMessageTriggered(int id, Bundle extras) {
        Logger2.getInstance().verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id, extras));
        // Messages with no extras or no name are dropped after the verbose log above.
        if(extras == null) {
            return;
        }

        String name = extras.getString("name");
        if(name == null) {
            return;
        }

        Bundle params = extras.getBundle("params");
        if(params == null) {
            // An empty Bundle keeps the params.getString call in dispatchEvent from running on
            // null.
            params = new Bundle();
        }

        this.dispatchEvent(name, params);
    }

    public void setDefaultReceiver(AnalyticsEventListener AnalyticsEventListener) {
        this.defaultReceiver = AnalyticsEventListener;
    }

    public void setCrashlyticsReceiver(AnalyticsEventListener AnalyticsEventListener) {
        this.crashlyticsReceiver = AnalyticsEventListener;
    }
}
