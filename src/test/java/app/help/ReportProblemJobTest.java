/*
 * Runs the report-a-problem flow against a SIP plant. Setup saves the plant, starts SIP and the
 * home activity, drains its started services and opens help from the drawer. The report helper
 * goes from help to the report form, types the text and sends it. One test checks the help link,
 * the logged message and the one SIP message. The other points the log client at an unreachable
 * host and expects the error screen and nothing sent over SIP.
 */
package app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.VctActionOkFragment;
import app.dialogs.VctErrorFragment;
import app.log.GraylogClient;
import standin.StandInCa;
import testing.AppHosts;
import testing.SipPlant;

/** Job 31: help, then report a problem: the logs and the user's text go to Graylog, then the gateway is told over SIP. */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemJobTest {
    /**
     * Holds the app, the SIP side and the list of messages sent to the gateway; stop must run
     * after each test.
     */
    private final SipPlant sip = new SipPlant();
    private VctHomeActivity home;

    @Before
    public void openHelp() throws Exception {
        home = sip.save().startSip().startHome(null);
        while (shadowOf(sip.app).getNextStartedService() != null) ; // the homepage's own re-alignment is job 14's
        AppHosts.drawer(home, 7);
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctHelpFragment);
    }

    @After
    public void stop() {
        sip.stop();
    }

    private void report(String text) {
        // On help this button opens the report form; the form reuses the same id for its send
        // button, so the view is looked up again from the new fragment.
        home.getCurrentFragment().getView().findViewById(R.id.actionButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctReportProblemFragment);
        View form = home.getCurrentFragment().getView();
        ((EditText) form.findViewById(R.id.problemText)).setText(text);
        form.findViewById(R.id.actionButton).performClick();
    }

    @Test
    public void sendsTheReportToGraylogThenTellsTheGateway() {
        home.findViewById(R.id.helpButton).performClick();
        // The help button starts a view intent on the help URL, read here before the report.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(home.getString(R.string.helpUrl), browser.getDataString());

        report("The door panel stays dark");
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctActionOkFragment);
        // Any message whose short_message ends with the user's text counts, and the other log
        // lines sent alongside are ignored.
        boolean reported = false;
        for (JsonObject m : AppHosts.graylog().messages())
            reported |= m.get("short_message").getAsString().endsWith("User message: The door panel stays dark");
        assertTrue(reported);
        // Exactly one message reached the gateway, and only after the report was logged.
        assertEquals(List.of("*13*35*##"), sip.sent);
    }

    @Test
    public void doesNotTellTheGatewayWhenGraylogIsUnreachable() {
        // Re-points the log client at log.vendor.example:12207, unreachable in the test, with the
        // test CA's PEM for trust, so the send fails.
        GraylogClient.connect("log.vendor.example", 12207, new ByteArrayInputStream(StandInCa.get().pem().getBytes()));
        report("No ring");
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctErrorFragment);
        assertEquals("The problem report could not be sent.", ((TextView) home.getCurrentFragment().getView().findViewById(R.id.subtitleText)).getText().toString());
        // An empty list shows that nothing went over SIP once the log send failed.
        assertEquals(List.of(), sip.sent);
    }
}
