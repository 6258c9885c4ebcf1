/*
 * Connects breadcrumb loggers and event forwarding to an analytics connector that may arrive
 * later. Until it does, calls go to the handler and sink given at construction. Loggers registered
 * while the handler is a LoggingBreadcrumbHandler are also queued in pendingListeners. When the
 * connector becomes available, onAnalyticsAvailable registers an AnalyticsListener and replays the
 * queued loggers onto a new BreadcrumbAnalyticsListener. It then swaps both fields to that handler
 * and a timeout sink. The adapters returned by the getters read the fields at call time, so
 * callers keep working across the swap without fetching a new adapter.
 */
package app.analytics;

import crashlytics.Logger2;

import crashlytics2.AnalyticsEventSink;
import crashlytics2.BreadcrumbAnalyticsListener;
import crashlytics2.FirebaseEventForwarder;
import crashlytics2.SkippingAnalyticsSink;
import events.TimeoutAnalyticsSink;

import app.breadcrumbs.BreadcrumbHandler;
import breadcrumbs.BreadcrumbLogger;
import app.breadcrumbs.LoggingBreadcrumbHandler;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public class AnalyticsBridge {
    private volatile BreadcrumbHandler listener;
    /**
     * Read without the lock in forwardEvent; volatile makes the swap done in onAnalyticsAvailable
     * visible to threads calling through the event adapter.
     */
    private volatile AnalyticsEventSink eventListener;

    /**
     * Guarded by this. It only grows while listener is a LoggingBreadcrumbHandler, and it is read
     * once the connector arrives.
     */
    private final List<BreadcrumbLogger> pendingListeners;

    private final Deferred analyticsConnector;

    /**
     * Starts with a LoggingBreadcrumbHandler and a SkippingAnalyticsSink, so loggers are queued
     * and events go to that sink until analytics is ready.
     */
    public AnalyticsBridge(Deferred analyticsConnector) {
        this(analyticsConnector, new LoggingBreadcrumbHandler(), new SkippingAnalyticsSink());
    }

    private void subscribeToConnector() {
        // The callback reads pendingListeners and replaces both fields, which is why the
        // constructor subscribes only after every field is assigned.
        this.analyticsConnector.whenAvailable(provider -> this.onAnalyticsAvailable(provider));
    }

    private void forwardEvent(String name, Bundle params) {
        this.eventListener.logEvent(name, params);
    }

    private void addPendingListener(BreadcrumbLogger breadcrumbListener) {
        // This lock pairs with the block in onAnalyticsAvailable. A logger is therefore either
        // queued before the replay or registered on whichever handler the field holds afterwards.
        synchronized (this) {
            // Kept so they can be registered again once analytics becomes available
            if (this.listener instanceof LoggingBreadcrumbHandler) {
                this.pendingListeners.add(breadcrumbListener);
            }
            this.listener.register(breadcrumbListener);
        }
    }

    private void onAnalyticsAvailable(Provider provider) {
        Logger2.getInstance().debug("AnalyticsConnector now available.");
        final AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
        final FirebaseEventForwarder firebaseEventForwarder = new FirebaseEventForwarder(analyticsConnector);
        final AnalyticsListener analyticsListener = new AnalyticsListener();
        // A null handle means neither origin could be registered. In that case the fields keep
        // their initial handler and sink, and queued loggers are not replayed.
        if (registerCrashlyticsListener(analyticsConnector, analyticsListener) != null) {
            Logger2.getInstance().debug("Registered Firebase Analytics listener.");
            final BreadcrumbAnalyticsListener breadcrumbAnalyticsListener = new BreadcrumbAnalyticsListener();
            // After the swap, events sent through the bridge reach the forwarder through this sink
            // with a 500 millisecond limit.
            final TimeoutAnalyticsSink timoutSink = new TimeoutAnalyticsSink(firebaseEventForwarder, 500, TimeUnit.MILLISECONDS);
            synchronized (this) {
                // Replays loggers registered before the connector was available onto the new
                // handler while holding the same lock addPendingListener takes.
                for (BreadcrumbLogger pendingListener : this.pendingListeners) {
                    breadcrumbAnalyticsListener.register(pendingListener);
                }
                analyticsListener.setDefaultReceiver(breadcrumbAnalyticsListener);
                analyticsListener.setCrashlyticsReceiver(timoutSink);
                this.listener = breadcrumbAnalyticsListener;
                this.eventListener = timoutSink;
            }
        } else {
            Logger2.getInstance().warn("Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    /**
     * Tries the "clx" origin first and falls back to "crash". If the first attempt returns null
     * and the second a handle, it logs a warning and returns that handle; if both are null, it
     * returns null.
     */
    private static AnalyticsConnector.AnalyticsConnectorHandle registerCrashlyticsListener(AnalyticsConnector analyticsConnector, AnalyticsListener analyticsListener) {
        final AnalyticsConnector.AnalyticsConnectorHandle registerListener = analyticsConnector.registerAnalyticsConnectorListener("clx", analyticsListener);
        if (registerListener == null) {
            Logger2.getInstance().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            final AnalyticsConnector.AnalyticsConnectorHandle registerListener2 = analyticsConnector.registerAnalyticsConnectorListener("crash", analyticsListener);
            if (registerListener2 != null) {
                Logger2.getInstance().warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
                return registerListener2;
            }
        }
        return registerListener;
    }

    public AnalyticsEventSink getEventListenerAdapter() {
        // The lambda reads eventListener on every call, so an adapter fetched early still reaches
        // the timeout sink after the swap.
        return (name, params) -> this.forwardEvent(name, params);
    }

    public BreadcrumbHandler getListenerAdapter() {
        return breadcrumbListener -> this.addPendingListener(breadcrumbListener);
    }

    public AnalyticsBridge(Deferred analyticsConnector, BreadcrumbHandler listener, AnalyticsEventSink eventListener) {
        this.analyticsConnector = analyticsConnector;
        this.listener = listener;
        this.pendingListeners = new ArrayList<>();
        this.eventListener = eventListener;
        this.subscribeToConnector();
    }
}
