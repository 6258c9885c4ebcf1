package crashlytics2;

import android.os.Bundle;

/**
 * Logs Crashlytics events to an external analytics system.
 */
public interface AnalyticsEventSink {
    /**
     * Implementations decide where events go; one may drop them.
     */
    void logEvent(String name, Bundle params);
}
