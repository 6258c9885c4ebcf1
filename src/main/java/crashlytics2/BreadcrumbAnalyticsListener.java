/*
 * Turns analytics events into breadcrumb lines. Once register has stored a BreadcrumbLogger, each
 * onEvent serializes the event name and bundle to JSON and logs it with a "$A$:" prefix. Events
 * that arrive before register are dropped without notice.
 */
package crashlytics2;

import app.breadcrumbs.BreadcrumbHandler;
import breadcrumbs.BreadcrumbLogger;
import crashlytics.Logger2;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BreadcrumbAnalyticsListener implements AnalyticsEventListener, BreadcrumbHandler {
    private BreadcrumbLogger breadcrumbLogger;

    /**
     * Produces output such as {"name":"x","parameters":{"k":1}}. Bundle values are put as they
     * are, so JSONObject.put decides how each one is written.
     */
    private static String serializeEvent(String name, Bundle params) throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject rootParams = new JSONObject();
        Iterator keys = params.keySet().iterator();

        while(keys.hasNext()) {
            String key = (String)keys.next();
            rootParams.put(key, params.get(key));
        }

        root.put("name", name);
        root.put("parameters", rootParams);
        return root.toString();
    }

    @Override
    public void onEvent(String name, Bundle params) {
        if (breadcrumbLogger != null) {
            try {
                breadcrumbLogger.log("$A$:" + serializeEvent(name, params));
            } catch (JSONException e) {
                // A serialization failure only logs a warning; the event is not retried.
                Logger2.getInstance().warn("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }

    @Override
    public void register(BreadcrumbLogger breadcrumbLogger) {
        this.breadcrumbLogger = breadcrumbLogger;
        Logger2.getInstance().debug("Registered Firebase Analytics event receiver for breadcrumbs");
    }
}
