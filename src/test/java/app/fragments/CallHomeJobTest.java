/*
 * Checks the call-home button end to end. It places an audio-only call, the call screen opens,
 * hanging up releases the call, and the button works again once the home activity is back in the
 * foreground. Robolectric only records started activities, so openScreens takes them from the
 * application's shadow and builds them itself. It keeps the built controllers in screens, so the
 * test can click the hang-up button and later destroy every screen.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctActivityLinphone;
import com.ixralin.doorentrytouch.linphone.CallManager;

import java.util.ArrayList;
import java.util.List;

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
    /**
     * Call screens built so far, in the order they were started; the last one is treated as the
     * screen on top.
     */
    private final List<ActivityController<VctActivityLinphone>> screens = new ArrayList<>();

    @After
    public void stop() {
        sip.stop();
    }

    /** The call-home button places an audio call to the home unit and the call screen takes it over; back home, it calls again. */
    @Test
    public void callHomeOpensTheAudioCallScreen() throws Exception {
        sip.save().startSip();
        sip.startHome(null);
        SipPlant.await(() -> sip.home.get().getCurrentFragment() instanceof HomepageFragment);
        View callHome = sip.home.get().getCurrentFragment().getView().findViewById(ViewIds.callHomeButton);
        callHome.performClick();

        CallManager calls = sip.service.getCallController();
        // peek leaves the intent in the queue, so openScreens still consumes it later; only its
        // callid is read here.
        SipPlant.await(() -> shadowOf(sip.app).peekNextStartedActivity() != null);
        Intent screenIntent = shadowOf(sip.app).peekNextStartedActivity();
        // The callid extra links the screen's intent to the CallManager's call object, whose state
        // the later checks watch.
        Call call = calls.getCallFromId(screenIntent.getStringExtra("callid"));
        assertEquals(VctActivityLinphone.class.getName(),
                sip.app.getPackageManager().resolveActivity(screenIntent, 0).activityInfo.name);
        // Home is paused and stopped, as it would be once the call screen covers it.
        sip.home.pause().stop();
        // openScreens always returns true, so it runs on every poll and builds or feeds screens
        // for any intents started while the call moves to StreamsRunning.
        SipPlant.await(() -> openScreens() && call.getState() == Call.State.StreamsRunning);
        // One more drain catches any intent started between the last poll and the state change.
        openScreens();
        // The single-screen count depends on openScreens passing every later intent to the
        // existing screen through newIntent.
        assertEquals(1, screens.size()); // one call screen however many call states started it
        assertFalse(call.getCurrentParams().isVideoEnabled());
        assertEquals(MediaDirection.SendRecv, call.getCurrentParams().getAudioDirection());

        screens.get(0).get().findViewById(ViewIds.hangupButton).performClick();
        SipPlant.await(() -> call.getState() == Call.State.Released);
        // The test built these screens itself, so it destroys them itself.
        screens.forEach(ActivityController::destroy);
        // restart, start and resume bring home back to the foreground in the order Android uses
        // after a stop.
        sip.home.restart().start().resume();
        // The button is clicked only once the waiting view is gone and the button is enabled
        // again.
        SipPlant.await(() -> sip.home.get().findViewById(ViewIds.waitingView).getVisibility() == View.GONE && callHome.isEnabled());
        callHome.performClick();
        SipPlant.await(() -> shadowOf(sip.app).peekNextStartedActivity() != null);
        String again = shadowOf(sip.app).getNextStartedActivity().getStringExtra("callid");
        SipPlant.await(() -> calls.getCallFromId(again).getState() == Call.State.StreamsRunning);
        // Hangs up the second call so it does not outlive the test.
        calls.hangupCall2(again);
    }

    /** Android's part for the started call screens: a screen on top takes the next one's intent if its launch mode reuses it. */
    private boolean openScreens() {
        // Consumes every queued started activity, including the one peeked at earlier.
        for (Intent i; (i = shadowOf(sip.app).getNextStartedActivity()) != null; ) {
            // A new screen is built when none exists yet or when the resolved launch mode is
            // LAUNCH_MULTIPLE; with any other mode the intent goes to the last screen through
            // newIntent, as Android does for a reused instance.
            if (screens.isEmpty() || sip.app.getPackageManager().resolveActivity(i, 0).activityInfo.launchMode == ActivityInfo.LAUNCH_MULTIPLE)
                screens.add(Robolectric.buildActivity(VctActivityLinphone.class, i).setup());
            else
                screens.get(screens.size() - 1).newIntent(i);
        }
        return true;
    }
}
