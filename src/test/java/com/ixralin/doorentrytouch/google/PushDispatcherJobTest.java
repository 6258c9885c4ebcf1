/*
 * Feeds Firebase RemoteMessages straight into VctMessagingService.onMessageReceived and checks
 * what follows: services started on the application, notifications posted, and the activities
 * their taps start. push sets the message text to "About " plus the id, adds id_gateway and
 * id_message only when they are non-null, and appends any extra key/value pairs. setUp saves the
 * SipPlant, creates the messaging service, drains the services started so far and marks the app as
 * in the foreground, so every test starts with an empty service queue and a foreground app.
 * isForeground is a static setting that one test clears, which is why setUp sets it again before
 * each test.
 */
package com.ixralin.doorentrytouch.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.SipPlant;

/** Job 27: each id_message of a push for the current gateway reaches its job; pushes for other gateways are dropped. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatcherJobTest {
    private final SipPlant plant = new SipPlant();
    private VctMessagingService fcm;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        plant.save();
        // setupService builds the service and runs its onCreate.
        fcm = Robolectric.setupService(VctMessagingService.class);
        notifications = plant.app.getSystemService(NotificationManager.class);
        while (shadowOf(plant.app).getNextStartedService() != null) ;
        VctSettings.isForeground = true; // as the process lifecycle observer records it while a screen shows
    }

    private void push(String id, String gateway, String... more) {
        RemoteMessage.Builder m = new RemoteMessage.Builder("gateway@fcm.googleapis.com").addData("message", "About " + id);
        if (gateway != null) m.addData("id_gateway", gateway);
        if (id != null) m.addData("id_message", id);
        // more is read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < more.length; i += 2) m.addData(more[i], more[i + 1]);
        fcm.onMessageReceived(m.build());
    }

    private Intent started() {
        return shadowOf(plant.app).getNextStartedService();
    }

    /** The user taps a notification: returns the screen it opens. */
    private Intent tap(int notificationId) throws Exception {
        // Sending the notification's content PendingIntent records the activity it opens, which
        // the next line takes from the queue.
        shadowOf(notifications).getNotification(notificationId).contentIntent.send();
        return shadowOf(plant.app).getNextStartedActivity();
    }

    @Test
    public void plantChangeRealignsInForegroundOnly() {
        push("PLANTCHG", plant.gateway);
        Intent align = started();
        assertEquals(VctService.class.getName(), align.getComponent().getClassName());
        assertEquals("com.ixralin.doorentrytouch.PROCEDURE_FULL_ALIGNMENT", align.getAction());
        // The plant id is read with -1 as default, so a missing extra fails the check.
        assertEquals(plant.plant.getDbIdx(), align.getLongExtra("plantId", -1));

        VctSettings.isForeground = false;
        // A push with neither id_message nor id_gateway, received while in the background, starts
        // nothing and posts nothing.
        fcm.onMessageReceived(new RemoteMessage.Builder("x").addData("message", "PlantConfChanged").build());
        assertNull(started());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void firmwareAndAnsweringMachinePushesOpenTheirScreens() throws Exception {
        push("NEWASWMMSG", plant.gateway);
        push("FWAVAIL", plant.gateway);
        push("FWAVAIL", plant.gateway);

        // Three pushes leave two notifications: the answering-machine one under id 5 and the
        // firmware one under id 6.
        assertEquals(2, shadowOf(notifications).size()); // the second firmware push replaces the first
        assertEquals(VctDrawerActivity.UpgradeType.Aswm, tap(5).getSerializableExtra("move_to"));
        Intent welcome = tap(6);
        assertEquals(VctWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(VctDrawerActivity.UpgradeType.FwUpgrade, welcome.getSerializableExtra("move_to"));
        // Neither of these pushes starts a service.
        assertNull(started());
    }

    @Test
    public void untiePushesLogOutOnlyTheUntiedDevice() {
        // This device id differs from the value getWifiMacAddress returns, so the push is ignored
        // and nothing starts.
        push("UNTIEUSIP", plant.gateway, "id_device", "OTHERPHONE");
        assertNull(started());

        push("UNTIEUSIP", plant.gateway, "id_device", VctSettings.getWifiMacAddress(plant.app));
        Intent logout = started();
        assertEquals("com.ixralin.doorentrytouch.PROCEDURE_LOGOUT", logout.getAction());
        assertTrue(logout.getBooleanExtra("forcedLogout", false));
        push("UNTIEUSER", plant.gateway);
        assertEquals("com.ixralin.doorentrytouch.PROCEDURE_LOGOUT", started().getAction());
        // Two logout pushes of different types leave two notifications.
        assertEquals(2, shadowOf(notifications).size()); // one per message type
    }

    @Test
    public void otherMessagesNotifyOnlyForTheCurrentGateway() throws Exception {
        // A push naming another gateway and one naming none are both dropped, with no
        // notification.
        push("NEWS", "GW9999");
        push("NEWS", null);
        assertEquals(0, shadowOf(notifications).size());

        push("NEWS", plant.gateway);
        Notification shown = shadowOf(notifications).getNotification(5);
        assertEquals("About NEWS", shadowOf(shown).getContentText());
        // Tapping the news notification opens the welcome activity, and no service is started.
        assertEquals(VctWelcomeActivity.class.getName(), tap(5).getComponent().getClassName());
        assertNull(started());
    }
}
