/*
 * Runs incoming SIP calls through the service. An accepted door-panel call rings through a
 * notification and an activity start, and is answered, shown with video and presence text, used to
 * open the door and hung up. A call from an unknown address, or any call while the phone reports a
 * GSM call off hook, ends with SIP code 486 and no screen. callNotification reads the title of the
 * notification posted under id 2, so each stage of the call can be checked by its title.
 */
package com.ixralin.doorentrytouch.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctActivityLinphone;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testing.SipPlant;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallJobTest {
    private final SipPlant sip = new SipPlant();

    @Before
    public void register() throws Exception {
        sip.save().startSip();
    }

    @After
    public void stop() {
        sip.stop();
    }

    private String callNotification() {
        Notification n = shadowOf(sip.app.getSystemService(NotificationManager.class)).getNotification(2);
        // Returns null when nothing is posted under id 2, so callers can tell that no notification
        // exists from a title that does not match.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    /** The door panel rings; the call screen opens on the broadcast intent, is answered, opens the door, hangs up. */
    @Test
    public void doorPanelCallIsAnsweredAndHungUp() {
        Call call = sip.service.getCore().receiveCall(sip.doorPanel, true);
        // Early media is the state in which the call is ringing, and both the notification and the
        // activity start are expected by then.
        SipPlant.await(() -> call.getState() == Call.State.IncomingEarlyMedia);
        assertEquals(sip.app.getString(AppResourceIds.incomingCallTitle), callNotification());
        Intent ring = shadowOf(sip.app).getNextStartedActivity();
        // The intent is resolved through the package manager to show that the broadcast reaches
        // VctActivityLinphone.
        assertEquals(VctActivityLinphone.class.getName(),
                sip.app.getPackageManager().resolveActivity(ring, 0).activityInfo.name);

        // The screen is built from the very intent the service started, so it receives whatever
        // extras the service put on it.
        ActivityController<VctActivityLinphone> screen = Robolectric.buildActivity(VctActivityLinphone.class, ring).setup();
        View answer = screen.get().findViewById(ViewIds.answerButton);
        assertEquals(View.VISIBLE, answer.getVisibility());
        answer.performClick();
        SipPlant.await(() -> call.getState() == Call.State.StreamsRunning);
        assertTrue(call.getCurrentParams().isVideoEnabled());
        assertEquals(sip.app.getString(AppResourceIds.activeCallTitle), callNotification());

        // The panel tells who is at the door.
        sip.service.getCore().receiveMessage(sip.doorPanel, "{\"params\":[{\"persons\":[\"Anna\",\"Unknown\"]}]}");
        TextView presence = screen.get().findViewById(ViewIds.presenceText);
        SipPlant.await(() -> presence.isShown());
        // With persons ["Anna","Unknown"], the known name is listed and the single unknown one is
        // counted as "+1" followed by the one-unknown-person string.
        assertEquals("Anna, +1 " + sip.app.getString(AppResourceIds.presenceOneUnknownPerson), presence.getText().toString());

        SipPlant.slide(screen.get().findViewById(ViewIds.slideToTrig));
        // Waiting for exactly two frames keeps the list comparison below from running while the
        // frames are still being sent.
        SipPlant.await(() -> sip.sent.size() == 2);
        assertEquals(Arrays.asList("*8*19*4##", "*8*20*4##"), sip.sent);

        screen.get().findViewById(ViewIds.hangupButton).performClick();
        SipPlant.await(() -> call.getState() == Call.State.Released);
        // Three seconds of main-looper time let any delayed finish of the screen run before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.get().isFinishing());
        // The controller is destroyed here because @After stops only the SIP plant.
        screen.destroy();
    }

    /** A caller that is not this plant's door panel, and any call during a GSM call, is declined busy unseen. */
    @Test
    public void strangerAndCallDuringGsmCallAreDeclined() {
        Call stranger = sip.service.getCore().receiveCall("sip:intruder@elsewhere.example", true);
        SipPlant.await(() -> stranger.getState() == Call.State.Released);
        // 486 is the SIP "Busy Here" response, so the stranger is rejected as busy.
        assertEquals(486, stranger.getErrorInfo().getProtocolCode());

        sip.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        Call panel = sip.service.getCore().receiveCall(sip.doorPanel, true);
        SipPlant.await(() -> panel.getState() == Call.State.Released);
        assertEquals(486, panel.getErrorInfo().getProtocolCode());
        // Null means that neither declined call started any activity.
        assertNull(shadowOf(sip.app).getNextStartedActivity());
    }
}
