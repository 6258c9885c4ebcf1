package app.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.AppHosts;
import testing.SipPlant;

/** Job 30: drawer item 8 shows the app version and where the SIP service is registered. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {
    private final SipPlant sip = new SipPlant();
    private ActivityController<VctHomeActivity> home;

    @After
    public void stop() {
        if (home != null)
            home.destroy();
        sip.stop();
    }

    @Test
    public void showsTheVersionAndTheRemoteTarget() throws Exception {
        sip.save().startSip();
        AppHosts.service();
        home = Robolectric.buildActivity(VctHomeActivity.class).setup();
        home.get().showFragment2(new AboutFragment());
        SipPlant.await(() -> home.get().getCurrentFragment() instanceof AboutFragment);
        TextView version = home.get().findViewById(R.id.versionText);
        TextView status = home.get().findViewById(R.id.connectionStatus);

        assertEquals("1.0", version.getText().toString());
        assertEquals(sip.app.getString(R.string.connectionRemote), status.getText().toString());
    }
}
