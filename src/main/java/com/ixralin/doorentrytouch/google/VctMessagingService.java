/*
 * Receives push messages from Firebase Cloud Messaging and routes each one by its data payload.
 * Pushes with no data, or whose loc-args contain this gateway's call address, go to the Linphone
 * service to refresh registrations. Other pushes must carry a message and belong to the gateway
 * stored in settings. A plant-change push starts a full alignment in the app service and shows
 * nothing. Logout pushes may also start a forced logout while the app is in the foreground. Every
 * other accepted push posts a notification that opens the welcome screen, and a new token starts a
 * full alignment of the current plant.
 */
package com.ixralin.doorentrytouch.google;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.log.GraylogClient;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VctMessagingService extends FirebaseMessagingService {

    /**
     * Next notification id to hand out; it starts at 5 and grows by one for every posted
     * notification, even when an earlier id is reused for the same type.
     */
    private int notificationIdCounter = 5;
    /**
     * Maps a message type (the id_message value) to the notification id first given to it, so a
     * later push of that type replaces the earlier notification instead of stacking; both fields
     * live only in this service instance.
     */
    private Map notificationIdsByType = new HashMap();
    /**
     * Partial wake lock created once in onCreate and taken for 2 s per data push; the timeout
     * releases it.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VctMessagingService-lock");

    }

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the received FCM message.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        GraylogClient.info("VctMessagingService","From: " + remoteMessage.getFrom());
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            GraylogClient.warn("VctMessagingService","Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.

        if (remoteMessage.getData() == null || remoteMessage.getData().size() == 0) {
            // A push without data is taken as a Linphone call push: the service is started with
            // the MANAGE_PUSH_NOTIF action and nothing is shown.
            GraylogClient.warn("VctMessagingService","No Data in message...but can be linphone");
            GraylogClient.info("VctMessagingService","Linphone is calling! Refresh registrations");

            Intent intent = new Intent(VctMessagingService.this, VctLinphoneService.class);
            intent.setAction("com.ixralin.doorentrytouch.linphone.MANAGE_PUSH_NOTIF");
            startService(intent);
            VctApplication.logEventNoParams("dbg_linphone_push_empty");
            return;
        }

        Map data = remoteMessage.getData();
        // Logs every key and value of the payload; the raw Map is cast because the data is untyped
        // here.
        for (String key: (Set<String>)data.keySet()) {
            GraylogClient.debug("VctMessagingService","extra: " + key + ", \"" + data.get(key) + "\"");
        }

        String message = (String) data.get("message");
        String loc_args = (String) data.get("loc-args");
        GraylogClient.debug("VctMessagingService", "Take 2s wakelock");
        // Held for 2 s so the device stays awake while the services started below begin; it is
        // taken before every later early return.
        wakeLock.acquire(2000);

        MhpGateway currentGw = VctSettings.getCurrentGateway(VctMessagingService.this);
        // The call-address check runs only when both loc-args and a stored gateway exist;
        // otherwise the push goes on to the message checks.
        if (loc_args != null && currentGw != null){

            // Expected call address, built from the gateway id; loc-args only needs to contain it,
            // so extra text around it still matches.
            String homeTalk = "MHT@" + currentGw.getGwId() + ".sip.example";

            if (loc_args.contains(homeTalk)){
                GraylogClient.info("VctMessagingService","Linphone is calling! Refresh registrations");

                Intent intent = new Intent(VctMessagingService.this, VctLinphoneService.class);
                intent.setAction("com.ixralin.doorentrytouch.linphone.MANAGE_PUSH_NOTIF");
                startService(intent);


                VctApplication.logEventNoParams("dbg_linphone_push");
                return;

            }else{
                // A loc-args value naming another address is logged and counted, then the push is
                // still handled as a normal message below.
                GraylogClient.warn("VctMessagingService", "This Push does not contain "+ homeTalk +" but " + loc_args);
                VctApplication app = (VctApplication)getApplication();
                VctApplication.logEventNoParams("dbg_linphone_wrong_push");
            }
        }

        // From here on a push needs text to show; without it nothing more is done.
        if (message == null){
            return;
        }

        // Pushes are ignored while no gateway is stored in settings.
        if (currentGw == null){
            GraylogClient.debug("VctMessagingService","Discarding because not logged in..");
            return;
        }

        String msgGatewayId = (String) data.get("id_gateway");
        String msgSubId = (String) data.get("id_message");
        String deviceID = (String) data.get("id_device");

        // Pushes missing a gateway id or message id are dropped, except configuration-change texts
        // containing PlantConfChanged or Configurazione, which become a PLANTCHG push for the
        // current gateway so the gateway check below passes.
        if (TextUtils.isEmpty(msgGatewayId) || TextUtils.isEmpty(msgSubId)) {
            if (!message.contains("PlantConfChanged") && !message.contains("Configurazione"))
            {
                GraylogClient.warn("VctMessagingService","Discarding this Push because does not have GatewayId or msgId");
                return;
            } else {
                msgGatewayId = currentGw.getGwId();
                msgSubId = "PLANTCHG";
            }
        }

        // Only pushes for the gateway currently stored are acted on.
        if (!msgGatewayId.equals(currentGw.getGwId())) {
            GraylogClient.debug("VctMessagingService","Discarding because not from my gateway: " + msgGatewayId + " != " + currentGw.getGwId());
            return;
        }

        // Every notification opens the welcome activity; the branches below only add a move_to
        // extra, and types not listed get none.
        Intent intent = new Intent(this, VctWelcomeActivity.class);


        // A plant change never shows a notification: it needs a current plant and starts the full
        // alignment only while the app is in the foreground, otherwise it is dropped.
        if (msgSubId.equals("PLANTCHG")) {

            MhpPlant currentPlant = VctSettings.getCurrentPlant(VctMessagingService.this);
            if (currentPlant == null) {
                GraylogClient.debug("VctMessagingService","Plant changed while not logged in..");
                return;
            }

            GraylogClient.debug("VctMessagingService","Start Plant Alignment Procedure!");
            if (VctSettings.isForeground) {
                Intent serviceIntent = new Intent(this, VctService.class);

                serviceIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_FULL_ALIGNMENT");
                serviceIntent.putExtra("plantId", currentPlant.getDbIdx());
                startService(serviceIntent);
            } else {
                GraylogClient.verbose("VctMessagingService","Do nothing because app is in background!");
            }

            return;
        }

        else if (msgSubId.equals("FWAVAIL"))
        {
            GraylogClient.debug("VctMessagingService","Firmware Upgrade Push..");
            intent.putExtra("move_to", VctDrawerActivity.UpgradeType.FwUpgrade);

        }
        else if (msgSubId.equals("NEWASWMMSG"))
        {
            GraylogClient.debug("VctMessagingService","New ASWM message..");
            intent.putExtra("move_to", VctDrawerActivity.UpgradeType.Aswm);
        }
        else if (msgSubId.equals("UNTIEUSER"))
        {
            GraylogClient.info("VctMessagingService","PUSH_ID_UNTIEUSER: Force LOGOUT.");


            // The logout starts only in the foreground, but the notification below is posted
            // either way.
            if (VctSettings.isForeground) {
                Intent serviceIntent = new Intent(VctMessagingService.this, VctService.class);
                serviceIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_LOGOUT");
                serviceIntent.putExtra("forcedLogout", true);
                startService(serviceIntent);
            } else {
                GraylogClient.verbose("VctMessagingService","Do nothing because app is in background!");
            }
        }
        else if (msgSubId.equals("UNTIEUSIP"))
        {

            // The push's device id is compared with this device's Wi-Fi MAC address from settings;
            // only a match forces the logout, and every case still posts the notification.
            if (!TextUtils.isEmpty(deviceID)) {
                String myDeviceId = VctSettings.getWifiMacAddress(VctMessagingService.this);
                if (deviceID.equals(myDeviceId)) {
                    GraylogClient.info("VctMessagingService","PUSH_ID_UNTIEUSIP: Force LOGOUT because my Device ID - " + VctSettings.getWifiMacAddress(VctMessagingService.this));
                    if (VctSettings.isForeground) {
                        Intent serviceIntent = new Intent(VctMessagingService.this, VctService.class);
                        serviceIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_LOGOUT");
                        serviceIntent.putExtra("forcedLogout", true);
                        startService(serviceIntent);
                    } else {
                        GraylogClient.verbose("VctMessagingService","Do nothing because app is in background!");
                    }
                } else {
                    GraylogClient.warn("VctMessagingService","PUSH_ID_UNTIEUSIP: but not my Device ID - " + VctSettings.getWifiMacAddress(VctMessagingService.this));
                }
            }
            else {
                GraylogClient.warn("VctMessagingService","PUSH_ID_UNTIEUSIP: but no device ID parameter! So only show push");
            }
        }

        // Set new intent
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // keep same ID of notification if the new type is the same as an existing one (push)
        int notificationId = notificationIdCounter;
        // The counter moves on even when an id is reused: with the counter at 5, a first FWAVAIL
        // push gets 5 (counter 6), a second FWAVAIL gets 5 again (counter 7), and a NEWASWMMSG
        // push then gets 7.
        notificationIdCounter++;
        if (notificationIdsByType.containsKey(msgSubId)) {
            notificationId = (Integer) notificationIdsByType.get(msgSubId);
        }
        notificationIdsByType.put(msgSubId, notificationId);
        // The notification id doubles as the request code, so each type keeps its own pending
        // intent; FLAG_ONE_SHOT lets it fire once and FLAG_IMMUTABLE keeps its intent from being
        // changed by the sender.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Set new sound
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Built on the vde_other_channel channel with the default notification sound; the message
        // fills both the short text and the expanded big-text style, and a tap dismisses it.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "vde_other_channel")
                        .setSmallIcon(DrawableIds.notificationIcon)
                        .setContentTitle(getString(AppResourceIds.notificationTitle))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id already in use replaces the notification shown under that id.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Called when a new messaging token is generated: realigns the current plant.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Without a current plant there is nothing to realign, so the token change is ignored.
        MhpPlant currentPlant = VctSettings.getCurrentPlant(VctMessagingService.this);
        if (currentPlant == null) {
            return;
        }

        GraylogClient.debug("VctMessagingService","Start Plant Alignment Procedure because Gcm token may have changed!");
        // Unlike the plant-change push, this alignment starts whether or not the app is in the
        // foreground.
        Intent serviceIntent = new Intent(VctMessagingService.this, VctService.class);
        serviceIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_FULL_ALIGNMENT");
        serviceIntent.putExtra("plantId", currentPlant.getDbIdx());
        startService(serviceIntent);
    }
}
