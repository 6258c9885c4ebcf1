/*
 * Turns call-state broadcasts into status-bar notifications and shows a firmware-update notice on
 * request. onCreate must run first, because it fetches the NotificationManager, registers the
 * receiver and creates the two channels; onDestroy unregisters and cancels everything. Each
 * call-state broadcast goes to manageNewCallStatus, which ignores outgoing calls and reads the
 * Linphone service's call controller. Ended states rebuild an inbox-style list of ended calls
 * under id 3. Incoming, connected, paused and missed states share id 2, and ringingCallIds keeps
 * id 2 alive until the last ringing call ends.
 */
package app.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.doorentrytouch.linphone.CallManager;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;

import app.call.CallStateUtil;
import app.log.GraylogClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.linphone.core.Call;

public class CallNotificationManager extends BaseManager implements ManagerLifecycle {
    /**
     * Obtained in onCreate; every method that posts or cancels dereferences it, so none may run
     * before onCreate.
     */
    private NotificationManager notificationManager;
    private WifiManager.WifiLock wifiLock;
    /**
     * Ids of incoming calls that have rung and not yet ended; id 2 is cancelled only when this
     * list becomes empty. A repeated incoming broadcast adds the id again, and remove drops only
     * one occurrence per ended state, so a duplicate stays behind.
     */
    private ArrayList ringingCallIds = new ArrayList();
    /**
     * Registered in onCreate for the two actions it checks; a null intent or any other action is
     * ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String callId;
            if (intent == null) {
                return;
            }
            if ("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE".equals(intent.getAction())) {
                callId = intent.getStringExtra("callid");
                VctLinphoneService.CallDirection direction = (VctLinphoneService.CallDirection) intent.getSerializableExtra("calltype");
                Call.State state = CallStateUtil.toCallState(intent.getIntExtra("status", 0));
                CallNotificationManager.this.manageNewCallStatus(callId, direction, state);
            } else if ("com.ixralin.doorentrytouch.FORCE_FIRM_UPDATE_NOTIF".equals(intent.getAction())) {
                CallNotificationManager.this.showFirmwareNotification();
            }
        }
    };

    public CallNotificationManager(Context context) {
        super(context);
    }

    /**
     * Builds at most one notification per broadcast: notificationId starts at -1 and is set to 3
     * by the ended-call branch or to 2 by a later state branch, and the final switch posts only
     * for 2 or 3.
     */
    private void manageNewCallStatus(String callId, VctLinphoneService.CallDirection direction, Call.State state) {
        GraylogClient.debug("VctManager-Notification", "manageNewCallStatus: " + callId + "/" + state + "/" + direction);
        if (VctLinphoneService.CallDirection.Outgoing.equals(direction)) {
            GraylogClient.debug("VctManager-Notification", "Discarding Outgoing calls");
            return;
        }
        VctLinphoneService service = VctLinphoneService.getInstance();
        // Without the service there is no call controller, so the call notification is cleared
        // instead of updated.
        if (service == null) {
            GraylogClient.error("VctManager-Notification", "Linphone Service is not running");
            this.notificationManager.cancel(2);
            return;
        }
        CallManager mCallController = service.getCallController();
        // Starts on the other channel, but both posted ids are moved to the current-call channel
        // before notify.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "vde_other_channel");
        int notificationId = -1;
        builder.setWhen(System.currentTimeMillis());
        if (CallStateUtil.isEndedState(state)) {
            ArrayList<CallManager.CallEntry> endedMessages = mCallController.getEndedCalls();
            // With no ended calls the builder gets no content here and notificationId stays -1
            // unless a later branch sets it.
            if (endedMessages != null && endedMessages.size() > 0) {
                // Plural title for two or more entries; for example, three ended calls give
                // endedCallsTitle, three inbox lines and a content text of the first entry's time
                // followed by "..".
                builder.setContentTitle(this.context.getString(endedMessages.size() > 1 ? AppResourceIds.endedCallsTitle : AppResourceIds.endedCallTitle));
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle(this.context.getString(endedMessages.size() > 1 ? AppResourceIds.endedCallsTitle : AppResourceIds.endedCallTitle));
                // Reverses the controller's list in place before the lines and content text are
                // taken, so the content text shows the entry that was last in the controller's
                // order.
                Collections.reverse(endedMessages);
                DateFormat dateFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
                dateFormat.setTimeZone(TimeZone.getDefault());
                for (CallManager.CallEntry entry : endedMessages) {
                    inboxStyle.addLine(dateFormat.format(new Date(entry.startTime)));
                }
                builder.setContentText(dateFormat.format(new Date(endedMessages.get(0).startTime)) + (endedMessages.size() > 1 ? ".." : ""));
                builder.setStyle(inboxStyle);
                builder.setSmallIcon(DrawableIds.notificationIcon);
                builder.setVisibility(1);
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                Intent deleteIntent = new Intent("com.ixralin.doorentrytouch.linphone.DELETE_CALL_LIST");
                // Swiping the list away broadcasts DELETE_CALL_LIST; the content intent below
                // carries the same name as an extra, so tapping opens the home activity with that
                // flag.
                builder.setDeleteIntent(PendingIntent.getBroadcast(this.context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                notificationId = 3;
            }
            this.ringingCallIds.remove(callId);
            if (this.ringingCallIds.isEmpty()) {
                this.notificationManager.cancel(2);
            }
            if (endedMessages.isEmpty()) {
                this.notificationManager.cancel(3);
            }
        }
        // Second safety net: with no calls left at all, id 2 is cancelled even if ringingCallIds
        // still holds stale ids.
        if (mCallController.getCallCount() == 0) {
            this.notificationManager.cancel(2);
        }
        // Connected or paused calls replace the ringing content on id 2 with active-call text;
        // unlike the incoming and missed branches, this one is not marked ongoing.
        if (CallStateUtil.isConnectedState(state) || CallStateUtil.isPausedState(state)) {
            builder.setContentTitle(this.context.getString(AppResourceIds.activeCallTitle));
            builder.setContentText(this.context.getString(AppResourceIds.activeCallText));
            builder.setSmallIcon(DrawableIds.notificationIcon);
            builder.setVisibility(1);
            builder.setPriority(2);
            notificationId = 2;
        } else if (CallStateUtil.isMissedState(state)) {
            builder.setContentTitle(this.context.getString(AppResourceIds.missedCallTitle));
            builder.setContentText(this.context.getString(AppResourceIds.missedCallText));
            builder.setSmallIcon(DrawableIds.notificationIcon);
            builder.setOngoing(true);
            builder.setPriority(2);
            notificationId = 2;
        } else if (CallStateUtil.isIncomingState(state)) {
            this.ringingCallIds.add(callId);
            builder.setContentTitle(this.context.getString(AppResourceIds.incomingCallTitle));
            builder.setContentText(this.context.getString(AppResourceIds.incomingCallText));
            builder.setSmallIcon(DrawableIds.notificationIcon);
            builder.setOngoing(true);
            builder.setPriority(2);
            notificationId = 2;
        }
        Intent notificationIntent = new Intent(this.context, VctHomeActivity.class);
        notificationIntent.setFlags(268468224);
        if (notificationId == 3) {
            notificationIntent.putExtra("com.ixralin.doorentrytouch.linphone.DELETE_CALL_LIST", true);
        }
        // The request code is the notification id, so ids 2 and 3 get separate PendingIntents;
        // with one shared code, FLAG_UPDATE_CURRENT would let the DELETE_CALL_LIST extra leak into
        // the call notification's intent.
        builder.setContentIntent(PendingIntent.getActivity(this.context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        switch (notificationId) {
            case 2:
                builder.setChannelId("vde_current_call");
                break;
            case 3:
                builder.setChannelId("vde_current_call");
                break;
            // States that match no branch leave the id at -1 and post nothing.
            default:
                return;
        }
        this.notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Opens the home activity aimed at the firmware-upgrade screen and posts under id 5, which is
     * outside the 0 to 3 range cleared by cancelAllNotifications; onDestroy's cancelAll still
     * removes it.
     */
    private void showFirmwareNotification() {
        Intent intent = new Intent(this.context, VctHomeActivity.class);
        intent.putExtra("move_to", VctDrawerActivity.UpgradeType.FwUpgrade);
        intent.addFlags(67108864);
        PendingIntent pending = PendingIntent.getActivity(this.context, 0, intent, 1140850688);
        String notification_content = this.context.getString(AppResourceIds.firmwareUpdateLabel) + ": " + this.context.getString(AppResourceIds.firmwareUpdateMessage);
        Uri sound = RingtoneManager.getDefaultUri(2);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "vde_other_channel").setSmallIcon(DrawableIds.notificationIcon).setContentTitle(this.context.getString(AppResourceIds.firmwareNotificationTitle)).setContentText(notification_content).setAutoCancel(true).setSound(sound).setContentIntent(pending).setStyle(new NotificationCompat.BigTextStyle().bigText(notification_content));
        this.notificationManager.notify(5, builder.build());
    }

    @Override
    public boolean onStartCommand(Intent intent, int flags, int startId) {
        return false;
    }

    @Override
    public void onCreate() {
        GraylogClient.debug("VctManager-Notification", "onCreate");
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
        this.wifiLock = ((WifiManager) this.context.getApplicationContext().getSystemService("wifi")).createWifiLock(1, "VctManager-Notification-Connected");
        this.wifiLock.setReferenceCounted(false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE");
        filter.addAction("com.ixralin.doorentrytouch.FORCE_FIRM_UPDATE_NOTIF");
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this.receiver, filter, 4);
        } else {
            this.context.registerReceiver(this.receiver, filter);
        }
        // Channels exist only from API 26. The current-call channel is made silent by clearing its
        // sound, and both channels have to exist before any notify targets them.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("vde_current_call", "Call Status Update", 4);
            channel.setSound(null, null);
            this.notificationManager.createNotificationChannel(channel);
            NotificationChannel channel1 = new NotificationChannel("vde_other_channel", "Other Notifications", 3);
            this.notificationManager.createNotificationChannel(channel1);
        }
        // Clears ids 0 to 3 left over in the status bar, so a stale call or ended-list
        // notification does not survive a restart of this manager.
        NotificationHelper.cancelAllNotifications(this.context);
    }

    @Override
    public void onDestroy() {
        GraylogClient.debug("VctManager-Notification", "onDestroy");
        this.context.unregisterReceiver(this.receiver);
        this.notificationManager.cancelAll();
    }
}
