/*
 * Turns the sink into a blocking one. logEvent forwards an event, then holds the caller until
 * onEvent sees an "_ae" event or the timeout passes. Both sides share the volatile latch, which is
 * non-null only while a logEvent call waits. Any "_ae" event releases the wait, whichever event
 * was sent.
 */
package events;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import crashlytics.Logger2;
import crashlytics2.AnalyticsEventListener;
import crashlytics2.AnalyticsEventSink;

/**
 * Hands each event to the sink, then waits until analytics reports the "_ae" event back through
 * onEvent, or until the timeout runs out.
 */
public class TimeoutAnalyticsSink implements AnalyticsEventSink, AnalyticsEventListener {
    private final AnalyticsEventSink sink;
    private final int timeout;
    private final TimeUnit timeUnit;
    private volatile CountDownLatch latch;

    public TimeoutAnalyticsSink(AnalyticsEventSink sink, int timeout, TimeUnit timeUnit) {
        this.sink = sink;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public synchronized void logEvent(String name, Bundle params) {
        // The latch is created before forwarding, so an "_ae" event that arrives during
        // sink.logEvent still counts down.
        latch = new CountDownLatch(1);
        sink.logEvent(name, params);
        try {
            // A timeout only logs a warning. Either way the call returns, after at most timeout
            // per event.
            if (!latch.await(timeout, timeUnit)) {
                Logger2.getInstance().warn("Timeout exceeded while awaiting app exception callback from Analytics listener.");
            }
        } catch (InterruptedException e) {
            Logger2.getInstance().error("Interrupted while awaiting app exception callback from Analytics listener.");
        }
        // Clearing the latch turns an "_ae" event that arrives after the wait into a no-op.
        latch = null;
    }

    @Override
    public void onEvent(String name, Bundle params) {
        // The field is read once into a local because logEvent may set it to null between the
        // check and countDown.
        CountDownLatch current = latch;
        if (current != null && "_ae".equals(name)) {
            current.countDown();
        }
    }
}
