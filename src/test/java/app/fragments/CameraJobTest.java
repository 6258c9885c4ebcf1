/*
 * Checks the homepage camera flow. The main button opens a video call, the next button moves it on
 * with a call update, and the refresh button ends it and brings the main button back. The test
 * stores two devices before SIP starts and reads the call's remote parameters to see what was
 * asked for in SDP. It uses tap to send the touch that reveals the control bars. A second core
 * listener records call states, so the update can be seen going from Updating back to
 * StreamsRunning.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.MediaDirection;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import testing.SipPlant;

@RunWith(RobolectricTestRunner.class)
public class CameraJobTest {
    private final SipPlant sip = new SipPlant();

    @After
    public void stop() {
        sip.stop();
    }

    /** The main button looks at the entrance panel; the arrow cycles to the camera; the stop button ends it. */
    @Test
    public void homepageShowsThePanelThenCyclesToTheCamera() throws Exception {
        sip.save();
        // Both devices are stored before startSip and before the homepage loads, so they exist
        // when the homepage reads them.
        sip.device(10050L, "3", "11", "Gate");
        sip.device(10061L, "2", "15", "Garden");
        sip.startSip();
        VctHomeActivity home = sip.startHome(null);
        SipPlant.await(() -> home.getCurrentFragment() instanceof HomepageFragment);
        View page = home.getCurrentFragment().getView();

        page.findViewById(ViewIds.mainButton).performClick();
        SipPlant.await(() -> sip.service.getCallController().getCurrentOutgoingCall() != null);
        Call call = sip.service.getCallController().getCurrentOutgoingCall();
        SipPlant.await(() -> call.getState() == Call.State.StreamsRunning);
        CallParams offer = call.getRemoteParams();
        // The call is addressed to user MHT at the domain part of the fixture's account, which is
        // the text after its @.
        assertEquals("sip:MHT@" + sip.account.split("@")[1], call.getRemoteAddress().asStringUriOnly());
        assertEquals("311", offer.getCustomSdpAttribute("DEVADDR"));
        // Video is enabled but RecvOnly: the phone shows the remote video without sending its own.
        assertEquals(MediaDirection.RecvOnly, offer.getVideoDirection());
        assertTrue(offer.isVideoEnabled());
        // The main button stays hidden while a view is live, and it reappears only after the call
        // is released.
        assertEquals(View.GONE, page.findViewById(ViewIds.mainButton).getVisibility());
        View video = ((ViewGroup) page.findViewById(ViewIds.videoContainer)).getChildAt(0);
        // The video view fades in, so the test waits for its alpha to reach 1.
        SipPlant.await(() -> video.getAlpha() == 1f);

        tap(page.findViewById(ViewIds.pressButton)); // a tap on the press area shows the stop bar
        assertTrue(page.findViewById(ViewIds.nextButton).isShown());
        List<Call.State> seen = new CopyOnWriteArrayList<>(); // heard after the app's own listener
        // This listener is added after the call has started, so it records only the states that
        // follow.
        sip.service.getCore().addListener(new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call changed, Call.State state, String message) {
                seen.add(state);
            }
        });
        page.findViewById(ViewIds.nextButton).performClick();
        // The last state seen must be StreamsRunning after an Updating, which shows the switch
        // went through a call update and settled.
        SipPlant.await(() -> seen.contains(Call.State.Updating) && seen.get(seen.size() - 1) == Call.State.StreamsRunning);
        // The updated remote parameters carry CAMERASLIDING set to 1 after the next button.
        assertEquals("1", call.getRemoteParams().getCustomSdpAttribute("CAMERASLIDING"));

        tap(page.findViewById(ViewIds.pressButton));
        assertTrue(page.findViewById(ViewIds.refreshButton).isShown());
        page.findViewById(ViewIds.refreshButton).performClick();
        SipPlant.await(() -> call.getState() == Call.State.Released);
        // Idles the main looper for three seconds so that delayed UI work after the release runs
        // before the main button is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, page.findViewById(ViewIds.mainButton).getVisibility());
    }

    /**
     * Sends a down event and then an up event 50 ms apart at the same point, then idles the looper
     * so posted work runs; these events reach an OnTouchListener, which performClick would not.
     */
    private static void tap(View area) {
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
