/*
 * Stateless pass-through sink: each logEvent call goes straight to the injected AnalyticsConnector
 * with the name and bundle unchanged, so that connector handles delivery.
 */
package crashlytics2;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import android.os.Bundle;

/**
 * Forwards events to the analytics logger with the "clx" origin.
 */
public class FirebaseEventForwarder implements AnalyticsEventSink {
    private final AnalyticsConnector analyticsLogger;

    public FirebaseEventForwarder(AnalyticsConnector logger) {
        this.analyticsLogger = logger;
    }

    @Override
    public void logEvent(String name, Bundle bundle) {
        this.analyticsLogger.logEvent("clx", name, bundle);
    }
}
