package crashlytics2;

import android.os.Bundle;

/**
 * Generic event listener to get notified about logged events.
 */
public interface AnalyticsEventListener {
    /**
     * Called for each logged event with its name and parameters.
     */
    void onEvent(String name, Bundle params);
}
