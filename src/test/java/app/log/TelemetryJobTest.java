/*
 * Checks the extra fields the log client adds to each message once the home screen has aligned the
 * plant. The client's static gateway, user and SIP values are reset first, then SIP and the home
 * activity start. The test waits until the full alignment handler exists and sends a problem
 * report. It then finds that report among the log server's messages and compares its fields with
 * the plant's gateway, the stored user's e-mail and the SIP account.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import app.database.PlantDataSource;
import app.dialogs.VctActionOkFragment;
import app.fragments.HomepageFragment;
import app.help.VctReportProblemFragment;
import com.google.gson.JsonObject;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppHosts;
import testing.SipPlant;

/** Job 36: once the homepage aligns the plant, what the app sends to Graylog names the gateway, the user and the SIP account. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryJobTest {
    private final SipPlant sip = new SipPlant();

    @After
    public void stop() {
        sip.stop();
    }

    @Test
    public void reportedLogsCarryTheGatewayUserAndSipAccount() throws Exception {
        // These values are static and outlive earlier tests, so they are reset first; anything
        // read later must come from this run's alignment.
        GraylogClient.setGatewayId("null");
        GraylogClient.setUserEmail("");
        GraylogClient.setSipAccount("");
        sip.save().startSip();
        PlantDataSource ds = new PlantDataSource(sip.app);
        ds.open();
        // The stored user record keeps the e-mail in its last-name field, and that is the value
        // the log field is compared with.
        String email = ds.getUser().getLastName();
        ds.close();
        VctHomeActivity home = sip.startHome(null);
        AppHosts.await(() -> home.getCurrentFragment() instanceof HomepageFragment
                && AppHosts.service().getPrimaryModule().getHandler("VctFullAlignmentProcedure") != null);

        home.showFragment2(new VctReportProblemFragment());
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctReportProblemFragment);
        ((EditText) home.findViewById(R.id.problemText)).setText("Telemetry check");
        home.getCurrentFragment().getView().findViewById(R.id.actionButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctActionOkFragment);

        JsonObject report = null;
        for (JsonObject m : AppHosts.graylog().messages())
            if (m.get("short_message").getAsString().endsWith("User message: Telemetry check")) report = m;
        assertNotNull(report);
        assertEquals(sip.gateway, report.get("_gtw_id").getAsString());
        assertEquals(email, report.get("_user_email").getAsString());
        assertEquals(sip.account, report.get("_sip_account").getAsString());
        // The application name is a fixed field, the same in every message.
        assertEquals("TelroDorTouchAndroid", report.get("_application_name").getAsString());
    }
}
