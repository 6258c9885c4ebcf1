/*
 * Starts the SipPlant fixture with a saved plant and a running SIP service and opens
 * VctHomeActivity. It then shows AboutFragment and checks the version text and that the connection
 * status reads the remote-connection string.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.SipPlant;

/** Job 30: drawer item 8 shows the app version and where the SIP service is registered. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {
    private final SipPlant sip = new SipPlant();

    /**
     * Runs after each test, failed ones too, so what the fixture started does not carry into the
     * next test.
     */
    @After
    public void stop() {
        sip.stop();
    }

    @Test
    public void showsTheVersionAndTheRemoteTarget() throws Exception {
        VctHomeActivity home = sip.save().startSip().startHome(null);
        home.showFragment2(new AboutFragment());
        SipPlant.await(() -> home.getCurrentFragment() instanceof AboutFragment);
        TextView version = home.findViewById(R.id.versionText);
        TextView status = home.findViewById(R.id.connectionStatus);

        assertEquals("1.0", version.getText().toString());
        assertEquals(sip.app.getString(R.string.connectionRemote), status.getText().toString());
    }
}
