/*
 * Covers three ways out of a session. signIn starts the login procedure through the service with
 * the welcome form's extras, waits for it and checks that the portal counts one session. Given a
 * MAC, it also adds a plant, makes it current and registers a push token on the portal. push
 * builds a portal message for the current gateway and hands it to the messaging service while the
 * app is marked foreground. The tests check sessions, registrations, stored settings and
 * broadcasts after a drawer logout, an untie-user push, and untie-SIP pushes for another device
 * and for this one.
 */
package app.procedure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.database.PlantDataSource;
import com.google.firebase.messaging.RemoteMessage;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;
import com.ixralin.doorentrytouch.google.VctMessagingService;
import com.ixralin.myhomeplay.database.MhpPlant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.AppHosts;

/** Job 7: logout from the drawer, and forced by the portal's push (UNTIEUSER, UNTIEUSIP for this device). */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Portal id of the plant added in signIn; it stays unset when signIn runs without a MAC.
     */
    private long plant;

    /**
     * Signs in as the welcome form does; with a gateway the user's plant is made current and this phone
     * registered for its push notifications, as plant alignment leaves it.
     */
    private void signIn(String email, String mac) {
        AppHosts.start();
        AppHosts.service();
        AppHosts.portal().addUser(email, "Door-Pass1");
        // The plant is added before the login, so the login can bring it into the local database
        // read below.
        if (mac != null) plant = AppHosts.portal().addPlant(email, "Home", mac);
        app.startService(new Intent(app, VctService.class).setAction("com.ixralin.doorentrytouch.PROCEDURE_LOGIN")
                .putExtra("uid", email).putExtra("pw", "Door-Pass1").putExtra("remember", true));
        AppHosts.await(() -> state("VctLoginProcedure") == Procedure.State.Done);
        // One session after login; each test later expects zero once the logout has run.
        assertEquals(1, sessions(email));
        if (mac == null) return;
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        // The first stored plant is made current, as the push helper reads its gateway.
        VctSettings.setCurrentPlantId(app, (MhpPlant) db.findAllPlants().get(0));
        db.close();
        // The portal registration id stored with the token is what the untie-user test later
        // expects to drop below zero.
        VctSettings.setGcmToken(app, "fcm-token", AppHosts.portal().addRegistration(plant, true));
    }

    private static Procedure.State state(String tag) {
        Procedure p = AppHosts.service().getPrimaryModule().getHandler(tag);
        // Null when the procedure was never started, which lets a test show that no logout began.
        return p == null ? null : p.getState();
    }

    private static int sessions(String email) {
        return AppHosts.portal().account(email).get("sessions").getAsInt();
    }

    /** The portal's push to this phone while the app is in the foreground. */
    private void push(String id, String device) {
        // isForeground is a static flag, set before delivery so the message is handled as if the
        // app were open.
        VctSettings.isForeground = true;
        RemoteMessage.Builder m = new RemoteMessage.Builder("app").addData("message", "Removed from the plant")
                .addData("id_gateway", VctSettings.getCurrentGateway(app).getGwId()).addData("id_message", id);
        if (device != null) m.addData("id_device", device);
        Robolectric.buildService(VctMessagingService.class).create().get().onMessageReceived(m.build());
        AppHosts.await(() -> true);
    }

    @Test
    public void logsOutFromTheDrawer() {
        signIn("bye@example.com", null);
        AppHosts.linphone();
        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        // The drawer pick made here is the one that logs out, and the home activity then finishes.
        AppHosts.drawer(home, -1);

        AppHosts.await(() -> home.isFinishing());
        Intent welcome = shadowOf(home).getNextStartedActivity();
        assertEquals(VctWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // CLEAR_TASK starts the welcome screen in a fresh task with nothing left behind it.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0, sessions("bye@example.com"));
    }

    @Test
    public void untieUserPushLogsOutAndUnregistersThePhone() {
        signIn("untied@example.com", "00:03:50:00:07:02");
        push("UNTIEUSER", null);
        AppHosts.await(() -> state("VctLogoutProcedure") == Procedure.State.Done);

        assertEquals(0, sessions("untied@example.com"));
        // The untie removes this phone's push registration on the portal, clears the stored portal
        // id and leaves no current plant.
        assertEquals(0, AppHosts.portal().registrations(plant));
        assertTrue(VctSettings.getGcmTokenPortalId(app) < 0);
        assertNull(VctSettings.getCurrentPlant(app));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ixralin.doorentrytouch.FORCED_LOGOUT".equals(i.getAction())));
    }

    @Test
    public void untieSipPushLogsOutOnlyTheNamedDevice() {
        signIn("device@example.com", "00:03:50:00:07:03");
        // A device id that is not this phone's Wi-Fi MAC: no logout starts and the session stays.
        push("UNTIEUSIP", "0A0B0C0D0E0F");
        assertNull(state("VctLogoutProcedure"));
        assertEquals(1, sessions("device@example.com"));

        // This phone's own MAC, so the logout now runs.
        push("UNTIEUSIP", VctSettings.getWifiMacAddress(app));
        AppHosts.await(() -> state("VctLogoutProcedure") == Procedure.State.Done);
        assertEquals(0, sessions("device@example.com"));
    }
}
