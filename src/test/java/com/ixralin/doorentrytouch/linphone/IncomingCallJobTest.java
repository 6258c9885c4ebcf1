package com.ixralin.doorentrytouch.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctActivityLinphone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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

    /** The door panel rings: the call screen opens on the broadcast intent, is answered, then hung up. */
    @Test
    public void doorPanelCallIsAnsweredAndHungUp() {
        Call call = sip.service.getCore().receiveCall(SipPlant.DOOR_PANEL, true);
        SipPlant.await(() -> call.getState() == Call.State.IncomingEarlyMedia);
        Intent ring = shadowOf(sip.app).getNextStartedActivity();
        assertEquals(VctActivityLinphone.class.getName(),
                sip.app.getPackageManager().resolveActivity(ring, 0).activityInfo.name);

        ActivityController<VctActivityLinphone> screen = Robolectric.buildActivity(VctActivityLinphone.class, ring).setup();
        View answer = screen.get().findViewById(ViewIds.answerButton);
        assertEquals(View.VISIBLE, answer.getVisibility());
        answer.performClick();
        SipPlant.await(() -> call.getState() == Call.State.StreamsRunning);
        assertTrue(call.getCurrentParams().isVideoEnabled());

        screen.get().findViewById(ViewIds.hangupButton).performClick();
        SipPlant.await(() -> call.getState() == Call.State.Released);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    /** A caller that is not this plant's door panel is declined and no screen opens. */
    @Test
    public void strangerIsDeclined() {
        Call call = sip.service.getCore().receiveCall("sip:intruder@elsewhere.example", true);
        SipPlant.await(() -> call.getState() == Call.State.Released);
        assertEquals(486, call.getErrorInfo().getProtocolCode());
        assertNull(shadowOf(sip.app).getNextStartedActivity());
    }
}
