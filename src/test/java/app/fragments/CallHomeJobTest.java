package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctActivityLinphone;
import com.ixralin.doorentrytouch.linphone.CallManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.MediaDirection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.SipPlant;

@RunWith(RobolectricTestRunner.class)
public class CallHomeJobTest {
    private final SipPlant sip = new SipPlant();

    @After
    public void stop() {
        sip.stop();
    }

    /** The call-home button places an audio call to the home unit and the call screen takes it over. */
    @Test
    public void callHomeOpensTheAudioCallScreen() throws Exception {
        sip.save().startSip();
        sip.startHome(null);
        SipPlant.await(() -> sip.home.get().getCurrentFragment() instanceof HomepageFragment);
        sip.home.get().getCurrentFragment().getView().findViewById(ViewIds.callHomeButton).performClick();

        CallManager calls = sip.service.getCallController();
        SipPlant.await(() -> shadowOf(sip.app).peekNextStartedActivity() != null);
        Intent screenIntent = shadowOf(sip.app).getNextStartedActivity();
        Call call = calls.getCallFromId(screenIntent.getStringExtra("callid"));
        assertEquals(VctActivityLinphone.class.getName(),
                sip.app.getPackageManager().resolveActivity(screenIntent, 0).activityInfo.name);
        ActivityController<VctActivityLinphone> screen = Robolectric.buildActivity(VctActivityLinphone.class, screenIntent).setup();
        SipPlant.await(() -> call.getState() == Call.State.StreamsRunning);
        assertFalse(call.getCurrentParams().isVideoEnabled());
        assertEquals(MediaDirection.SendRecv, call.getCurrentParams().getAudioDirection());

        screen.get().findViewById(ViewIds.hangupButton).performClick();
        SipPlant.await(() -> call.getState() == Call.State.Released);
        screen.destroy();
    }
}
