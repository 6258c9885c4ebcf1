/*
 * Drives the answering-machine page end to end through the SipPlant fixture. The home activity
 * opens directly on that page, and the gateway's status reply is injected as an incoming SIP
 * message from the door panel. The test then checks the message list, the enable toggle, the
 * confirmation dialog and the call placed to play a message. Each step first waits with
 * SipPlant.await, because the app answers SIP traffic and switches fragments asynchronously. The
 * assertions read the commands in sip.sent in the order they were sent.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctActivityLinphone;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.VctCustomActionFragment;
import testing.SipPlant;

@RunWith(RobolectricTestRunner.class)
public class AnsweringMachineJobTest {
    /**
     * JUnit creates a new instance for every test method, so each test gets its own SIP fixture
     * and no state carries over.
     */
    private final SipPlant sip = new SipPlant();

    /**
     * Runs even when an assertion fails, so whatever the fixture started is always shut down
     * before the next test.
     */
    @After
    public void stop() {
        sip.stop();
    }

    /** The status is asked over SIP and the gateway's reply lists the messages; the toggle and a message play follow. */
    @Test
    public void statusToggleAndPlay() throws Exception {
        // SIP is started before any screen exists, so the status request the page sends on opening
        // has a channel to go out on.
        sip.save().startSip();
        // The move_to extra with UpgradeType.Aswm makes the home activity open directly on the
        // answering-machine page, which the cast two lines down relies on.
        VctHomeActivity home = sip.startHome(new Intent().putExtra("move_to", VctDrawerActivity.UpgradeType.Aswm));
        // The reply is injected only after this request shows up in sip.sent, which keeps the
        // request-then-reply order.
        SipPlant.await(() -> sip.sent.contains("GetAswmStatus!"));
        AnsweringMachineFragment page = (AnsweringMachineFragment) home.getCurrentFragment();

        // Delivers the status reply as if the door panel had sent it; the assertions below expect
        // it to produce two list rows and a checked toggle.
        sip.service.getCore().receiveMessage(sip.doorPanel, "*#8**40*1*0##;12|0|1700000000|0;13|1|1700000100|1");
        ListView list = page.getView().findViewById(ViewIds.messageList);
        ToggleButton toggle = page.getView().findViewById(ViewIds.enableToggle);
        // The adapter is filled asynchronously after the reply is parsed, so the row count is
        // polled rather than read at once.
        SipPlant.await(() -> list.getAdapter().getCount() == 2);
        assertTrue(toggle.isChecked());

        // Clicking the checked toggle does not send a command at once; a confirmation fragment
        // replaces the page first.
        toggle.performClick();
        SipPlant.await(() -> home.getCurrentFragment() instanceof VctCustomActionFragment);
        TextView question = home.getCurrentFragment().getView().findViewById(ViewIds.viewLowera0);
        assertEquals("Turn the answering machine off?", question.getText().toString());
        // viewUpperC is the dialog's confirming button, and the off command goes out only after it
        // is clicked.
        home.getCurrentFragment().getView().findViewById(ViewIds.viewUpperC).performClick();
        SipPlant.await(() -> sip.sent.contains("*8*92##"));
        // Checks the order too: the status query is first and the off command second, so nothing
        // else was sent before it.
        assertEquals(Arrays.asList("GetAswmStatus!", "*8*92##"), Arrays.asList(sip.sent.get(0), sip.sent.get(1)));

        // After confirming, the page is looked up again through getCurrentFragment instead of
        // reusing the earlier reference.
        SipPlant.await(() -> home.getCurrentFragment() instanceof AnsweringMachineFragment);
        ListView shown = home.getCurrentFragment().getView().findViewById(ViewIds.messageList);
        // Tapping the first row starts a call to play that message; the message ID and timestamp
        // travel as the custom SDP attributes MSGID and MSGTS.
        shown.getChildAt(0).performClick();
        SipPlant.await(() -> sip.service.getCallController().getActiveCall() != null);
        CallParams asked = sip.service.getCallController().getActiveCall().getRemoteParams();
        assertEquals("13", asked.getCustomSdpAttribute("MSGID"));
        assertEquals("1700000100", asked.getCustomSdpAttribute("MSGTS"));
        // The started intent is checked by its action and then resolved through the package
        // manager, which shows that CALL_STATE_CHANGE reaches VctActivityLinphone.
        Intent screen = shadowOf(sip.app).getNextStartedActivity();
        assertEquals("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE", screen.getAction());
        assertEquals(VctActivityLinphone.class.getName(),
                sip.app.getPackageManager().resolveActivity(screen, 0).activityInfo.name);
    }
}
