/*
 * Drives the gateway firmware update along two paths. The first signs in a plant, puts its gateway
 * on the LAN with a new firmware on offer and opens the home activity straight on the update
 * screen. It waits out the re-alignment and gateway search that starts, then clicks through
 * download and install while reading the screen's status, title and release notes. The second
 * starts a firmware check against a socket that accepts but never answers, and expects the thread
 * to end and broadcast a firmware error. The idle helper holds each click until no firmware thread
 * runs.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
        // The gateway on the LAN carries the plant gateway's MAC and name and starts at 2.1.7, so
        // 2.2.0 offered next is newer.
        GatewayStandIn device = AppHosts.gateway(new GatewayStandIn(gateway.getMac(), gateway.getName(), "2.1.7", true));
        device.offerFirmware("2.2.0", "Faster video");
        // The search must finish first so the gateway is already known when the update screen
        // opens.
        AppHosts.await(() -> VctApplication.getStoreInstance().getState() == NetworkSelector.MonitorState.Done);

        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class,
                new Intent(app, VctHomeActivity.class).putExtra("move_to", VctDrawerActivity.UpgradeType.FwUpgrade)).setup().get();
        // Advances the main looper's clock by 400 ms so delayed work posted at start runs.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        AppHosts.await(() -> home.getCurrentFragment() instanceof GwUpdateFragment);
        // The homepage underneath re-aligns the plant first, which restarts the search for the gateway.
        AppHosts.await(() -> AppHosts.service().getPrimaryModule().getHandler("VctFullAlignmentProcedure").getState() == Procedure.State.Done
                && VctApplication.getStoreInstance().getState() == NetworkSelector.MonitorState.Done);
        GwUpdateFragment screen = (GwUpdateFragment) home.getCurrentFragment();
        View button = home.findViewById(R.id.vctGwAction);
        VctApplication application = (VctApplication) app;
        TextView title = home.findViewById(R.id.vctGatewayTitleTextView);
        // A click while a status check is still talking to the gateway is dropped, as on the phone.
        AppHosts.await(() -> "2".equals(screen.status) && button.getVisibility() == View.VISIBLE && idle(application));
        assertEquals("Update available", title.getText().toString());
        button.performClick();
        AppHosts.awaitTimed(() -> "3".equals(screen.status));
        assertEquals("Downloading the update", title.getText().toString());
        // Downloading, then ready: the release notes come over XOpen.
        AppHosts.awaitTimed(() -> "4".equals(screen.status) && !screen.releaseNotesHead.isEmpty());
        assertEquals("2.2.0", screen.releaseNotesHead);
        assertEquals("Faster video", screen.releaseNotesBody);
        assertEquals("Download complete", title.getText().toString());
        // The download thread must end before the install click, or that click would be dropped
        // like an early one.
        AppHosts.await(() -> idle(application));
        button.performClick();
        AppHosts.awaitTimed(() -> "6".equals(screen.status));
        // After install the gateway reports 2.2.0, and the title shows that version on a second
        // line.
        assertEquals("2.2.0", device.version());
        assertEquals("Firmware up to date\nV: 2.2.0", title.getText().toString());
    }

    @Test
    public void aGatewayThatGoesSilentEndsTheCheckWithAnError() throws Exception {
        AppHosts.start();
        Application app = RuntimeEnvironment.getApplication();
        // A device on another loopback address (the stand-in holds 127.0.0.1) that accepts and then says nothing.
        FirmwareUpdateThread check = new FirmwareUpdateThread("127.0.0.2", "12345", app);
        // The socket listens on the gateway port with a backlog of 1 and stays open through the
        // join, so the thread cannot end because the connection closed.
        try (ServerSocket silent = new ServerSocket(GatewayStandIn.PORT, 1, InetAddress.getByName("127.0.0.2"))) {
            check.start();
            try (Socket peer = silent.accept()) {
                // Waits up to 30 seconds; a thread still alive then fails the assertion.
                check.join(30_000);
                assertFalse("the check still waits on the silent gateway", check.isAlive());
            }
        }
        // Ending must also announce the error through the FWERROR broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ixralin.doorentrytouch.net.FWERROR".equals(i.getAction())));
    }

    /** No firmware thread talks to the gateway: none was started, the screen dropped it, or it ended. */
    private static boolean idle(VctApplication application) {
        // A null thread, as before any was started, counts as idle just like a finished one.
        Thread thread = application.getFirmwareThread();
        return thread == null || !thread.isAlive();
    }
}
