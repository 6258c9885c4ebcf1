package crashlytics2;

import crashlytics.Logger2;

import android.os.Bundle;

/**
 * Sink used when analytics is unavailable; it only writes a debug message.
 */

public class SkippingAnalyticsSink implements AnalyticsEventSink {
    @Override
    public void logEvent(String name, Bundle params) {
        // Name and parameters are ignored, and the event is dropped.
        Logger2.getInstance().debug("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
