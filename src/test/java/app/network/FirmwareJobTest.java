package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.fragments.GwUpdateFragment;
import app.monitor.NetworkSelector;
import app.procedure.Procedure;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.myhomeplay.database.MhpGateway;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.GatewayStandIn;
import testing.AppHosts;

/** Job 17: the gateway offers a new firmware; the user downloads and installs it from the update screen. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobTest {

    @Test
    public void downloadsAndInstallsTheOfferedFirmware() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.linphone();
        Application app = RuntimeEnvironment.getApplication();
        AppHosts.signedInPlant("fw@example.org", "Secret-123", "Cottage", "00:03:50:00:00:0E");
        MhpGateway gateway = VctSettings.getCurrentGateway(app);
        VctApplication.getStoreInstance().storeGateway(gateway);
        GatewayStandIn device = AppHosts.gateway(new GatewayStandIn(gateway.getMac(), gateway.getName(), "2.1.7", true));
        device.offerFirmware("2.2.0", "Faster video");
        AppHosts.await(() -> VctApplication.getStoreInstance().getState() == NetworkSelector.MonitorState.Done);

        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class,
                new Intent(app, VctHomeActivity.class).putExtra("move_to", VctDrawerActivity.UpgradeType.FwUpgrade)).setup().get();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        AppHosts.await(() -> home.getCurrentFragment() instanceof GwUpdateFragment);
        // The homepage underneath re-aligns the plant first, which restarts the search for the gateway.
        AppHosts.await(() -> AppHosts.service().getPrimaryModule().getHandler("VctFullAlignmentProcedure").getState() == Procedure.State.Done
                && VctApplication.getStoreInstance().getState() == NetworkSelector.MonitorState.Done);
        GwUpdateFragment screen = (GwUpdateFragment) home.getCurrentFragment();
        View button = home.findViewById(R.id.vctGwAction);
        VctApplication application = (VctApplication) app;
        // A click while a status check is still talking to the gateway is dropped, as on the phone.
        AppHosts.await(() -> "2".equals(screen.status) && button.getVisibility() == View.VISIBLE && !application.getFirmwareThread().isAlive());
        button.performClick();
        // Downloading, then ready: the release notes come over XOpen.
        AppHosts.awaitTimed(() -> "4".equals(screen.status) && !screen.releaseNotesHead.isEmpty());
        assertEquals("2.2.0", screen.releaseNotesHead);
        assertEquals("Faster video", screen.releaseNotesBody);
        AppHosts.await(() -> !application.getFirmwareThread().isAlive());
        button.performClick();
        AppHosts.awaitTimed(() -> "6".equals(screen.status));
        assertEquals("2.2.0", device.version());
        assertTrue(((TextView) home.findViewById(R.id.vctGatewayTitleTextView)).getText().toString().endsWith("V: 2.2.0"));
    }
}
