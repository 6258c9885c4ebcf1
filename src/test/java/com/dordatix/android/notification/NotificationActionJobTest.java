/*
 * Checks that the two notification action receivers, an activity and a service, are created with a
 * dispatcher already injected and then end themselves. Each event is built through two Parcels, so
 * it matches what a notification intent carries, and each receiver gets its own action string and
 * event type. The foreground receiver is run twice: a plain tap only finishes it, while a tap
 * replayed from the recent tasks also starts the welcome activity. The service is timed on the
 * main looper's clock and stops itself once 300 seconds have passed, but not at 299.
 */
package com.dordatix.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 35, notification actions: both receivers get their dispatcher through DI and take only their own event types. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionJobTest {

    /** An event as it travels in a notification's intent. */
    private static NotificationEvent event(int type) {
        // Fields are written in the order NotificationData's CREATOR reads them, so a changed
        // order or count would misread every later field.
        Parcel p = Parcel.obtain();
        p.writeString("news-1");
        p.writeByte((byte) 1);
        p.writeString("New panel");
        p.writeString("Now available");
        p.writeString(null);
        p.writeInt(0);
        p.writeInt(0);
        p.writeBundle(new Bundle());
        // Writing leaves the position at the end of the data, so it is rewound to 0 before
        // createFromParcel reads.
        p.setDataPosition(0);
        NotificationData data = NotificationData.CREATOR.createFromParcel(p);
        p.recycle();
        p = Parcel.obtain();
        // writeParcelable stores the data's class name ahead of its fields, then the type argument
        // and the remaining event fields follow in the order NotificationEvent's CREATOR reads
        // them.
        p.writeParcelable(data, 0);
        p.writeInt(type);
        p.writeString("marketing");
        p.writeInt(1);
        p.writeInt(0);
        p.setDataPosition(0);
        NotificationEvent event = NotificationEvent.CREATOR.createFromParcel(p);
        p.recycle();
        return event;
    }

    /**
     * Both receivers get the event under the same extra key; only the action string and the type
     * differ between them.
     */
    private static Intent intent(String action, int type) {
        return new Intent(action).putExtra("com.dordatix.notification.EVENT_DATA", event(type));
    }

    @Test
    public void foregroundAndBackgroundEventsReachTheDispatcher() {
        // create() runs only onCreate, so the dispatcher must be injected and finish() called
        // within that step.
        NotificationForegroundActionReceiver tap = Robolectric.buildActivity(NotificationForegroundActionReceiver.class,
                intent("com.dordatix.notification.FOREGROUND_EVENT", 1)).create().get();
        assertNotNull(tap.dispatcher);
        assertTrue(tap.isFinishing());

        // Reopened from the recent tasks, the tap restarts the app instead of replaying the event.
        Intent fromHistory = intent("com.dordatix.notification.FOREGROUND_EVENT", 1).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // With FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY set, the started activity is taken from the
        // application's queue of started activities rather than from the receiver.
        NotificationForegroundActionReceiver replay = Robolectric.buildActivity(NotificationForegroundActionReceiver.class, fromHistory).create().get();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VctWelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(replay.isFinishing());

        // startCommand(0, 1) delivers the intent through onStartCommand with flags 0 and start id
        // 1.
        NotificationBackgroundActionReceiver service = Robolectric.buildService(NotificationBackgroundActionReceiver.class,
                intent("com.dordatix.notification.BACKGROUND_EVENT", 0)).create().startCommand(0, 1).get();
        assertNotNull(service.dispatcher);
        // The main looper runs on a paused clock, so idling 299 seconds runs only delayed work due
        // by then, and the service must still be running.
        ShadowLooper.idleMainLooper(299, TimeUnit.SECONDS);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // One more second brings the clock to 300 seconds, by which point the service has called
        // stopSelf.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
