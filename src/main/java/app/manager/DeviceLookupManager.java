/*
 * Watches registration, connectivity, network-monitor and firmware broadcasts to decide when to
 * look the device up again and when to check for firmware. A REMOTE registration on Wi-Fi arms a
 * one-hour lazy poll, and a LOCAL registration cancels it; when the poll fires, the SIP connection
 * is reset and the Wi-Fi check runs. Connectivity changes in the foreground reach the same check
 * through a 500 ms debounce. onCreate builds the handler and registers the receiver, so no
 * broadcast is handled before it, and onDestroy undoes both.
 */
package app.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;

import app.log.GraylogClient;
import app.monitor.NetworkSelector;
import app.network.NetworkUtils;
import app.sip.SocketLinkManager;

import org.linphone.core.RegistrationState;

public class DeviceLookupManager extends BaseManager {
    /**
     * Last registration state and server seen in a REGISTRATION_STATE_CHANGE broadcast; serverType
     * also gates the forced LOCAL switch after a firmware reply.
     */
    private RegistrationState registrationState = RegistrationState.None;
    /**
     * Created in onCreate; message 1 is the lazy poll, and the handler also runs the debounced
     * wifiChangeRunnable.
     */
    private Handler lazyPollHandler;
    private VctLinphoneService.ConnectionTarget serverType = VctLinphoneService.ConnectionTarget.NONE;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.ixralin.doorentrytouch.linphone.REGISTRATION_STATE_CHANGE".equals(intent.getAction())) {
                // Both fields are overwritten on each registration broadcast. A missing status
                // extra reads as 0 and a missing server extra as null, and null matches neither
                // check below.
                DeviceLookupManager.this.registrationState = RegistrationState.fromInt(intent.getIntExtra("status", 0));
                DeviceLookupManager.this.serverType = (VctLinphoneService.ConnectionTarget) intent.getSerializableExtra("server");
                // hasMessages keeps at most one pending poll, so repeated OK registrations do not
                // push the deadline back; 3600000 ms is one hour.
                if (VctLinphoneService.ConnectionTarget.REMOTE.equals(DeviceLookupManager.this.serverType) && RegistrationState.Ok.equals(DeviceLookupManager.this.registrationState) && NetworkUtils.isWifiConnected2(DeviceLookupManager.this.context) && !DeviceLookupManager.this.lazyPollHandler.hasMessages(1)) {
                    GraylogClient.debug("VctManager-VctDeviceLookupManager", "Start Lazy Polling timeout");
                    DeviceLookupManager.this.lazyPollHandler.sendMessageDelayed(DeviceLookupManager.this.lazyPollHandler.obtainMessage(1), 3600000L);
                }
                // A LOCAL OK registration drops the pending poll; a later REMOTE OK on Wi-Fi arms
                // a fresh one.
                if (VctLinphoneService.ConnectionTarget.LOCAL.equals(DeviceLookupManager.this.serverType) && RegistrationState.Ok.equals(DeviceLookupManager.this.registrationState)) {
                    GraylogClient.debug("VctManager-VctDeviceLookupManager", "Stop Lazy Polling timeout");
                    DeviceLookupManager.this.lazyPollHandler.removeMessages(1);
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (VctSettings.isForeground) {
                    // Removing before posting debounces bursts of connectivity broadcasts, so only
                    // the last one within 500 ms runs the check.
                    DeviceLookupManager.this.lazyPollHandler.removeCallbacks(DeviceLookupManager.this.wifiChangeRunnable);
                    DeviceLookupManager.this.lazyPollHandler.postDelayed(DeviceLookupManager.this.wifiChangeRunnable, 500);
                    return;
                }
                GraylogClient.verbose("VctManager-VctDeviceLookupManager", "Do nothing because app is in background!");
            } else if ("com.ixralin.doorentrytouch.network.MONITOR_STATE_CHANGED".equals(intent.getAction())) {
                NetworkSelector.MonitorState state = (NetworkSelector.MonitorState) intent.getSerializableExtra("status");
                GraylogClient.verbose("VctManager-VctDeviceLookupManager", "Got MONITOR_STATE_CHANGED_ACTION on state: " + state);
                // Firmware checks run only when monitoring reaches Done and a gateway is
                // configured.
                if (state.equals(NetworkSelector.MonitorState.Done)) {
                    if (VctSettings.getCurrentGateway(context) == null) {
                        GraylogClient.warn("VctManager-VctDeviceLookupManager", "Do not check firmware updates if there is no GatewayID");
                        return;
                    }
                    long elapsedFromLastCheck = System.currentTimeMillis() - VctSettings.getLastFirmwareCheck(context);
                    GraylogClient.verbose("VctManager-VctDeviceLookupManager", "Time elapsed from last check: " + elapsedFromLastCheck + " ms");
                    long checkInterval = VctSettings.getFirmwareCheckInterval(context);
                    // Math.abs counts a negative gap, as when the clock is behind the stored check
                    // time, by its size; for example, a stored time two hours ahead gives -7200000
                    // ms, which is compared as 7200000 against the interval.
                    if (Math.abs(elapsedFromLastCheck) >= checkInterval) {
                        GraylogClient.info("VctManager-VctDeviceLookupManager", "Time elapsed: " + elapsedFromLastCheck + "ms on " + checkInterval + "ms, so check if new firmware is available!");
                        VctApplication app = (VctApplication) context.getApplicationContext();
                        Thread fwUpdateThread = app.getFirmwareThread();
                        app.setContext(context);
                        GraylogClient.debug("VctManager-VctDeviceLookupManager", "startFwUpdateThread " + String.valueOf(fwUpdateThread == null));
                        // A new update thread starts only if none exists or the previous one has
                        // finished, so checks do not overlap.
                        if (fwUpdateThread == null || !fwUpdateThread.isAlive()) {
                            app.startFirmwareUpdateWithFlag(true);
                            return;
                        }
                        return;
                    }
                    GraylogClient.info("VctManager-VctDeviceLookupManager", "Time elapsed: " + elapsedFromLastCheck + " ms on " + checkInterval + "ms, so do nothing");
                }
            } else if ("com.ixralin.doorentrytouch.net.FWUPGRADE".equals(intent.getAction())) {
                GraylogClient.debug("VctManager-VctDeviceLookupManager", "Got com.ixralin.doorentrytouch.net.FWUPGRADE");
                String status = intent.getStringExtra("status");
                // The notice is raised only when the frame passes isFirmwareFrame and the
                // broadcast also sets notify; CallNotificationManager receives
                // FORCE_FIRM_UPDATE_NOTIF.
                boolean isFirmwareAvailable = isFirmwareFrame(status);
                boolean notify = intent.getBooleanExtra("notify", false);
                if (isFirmwareAvailable && notify) {
                    Intent firm_upd_intent = new Intent("com.ixralin.doorentrytouch.FORCE_FIRM_UPDATE_NOTIF");
                    firm_upd_intent.setAction("com.ixralin.doorentrytouch.FORCE_FIRM_UPDATE_NOTIF");
                    context.sendBroadcast(firm_upd_intent);
                }
                // Any reply to the upgrade request counts as the device being found locally,
                // whatever its status, so a non-LOCAL SIP connection is reset and the store is
                // fetched again.
                if (DeviceLookupManager.this.serverType != VctLinphoneService.ConnectionTarget.LOCAL) {
                    GraylogClient.info("VctManager-VctDeviceLookupManager", "Device found LOCALLY by upgrading procedure... so force SIP to go LOCAL");
                    VctApplication.getStoreInstance().resetSipConnection();
                    VctApplication.getStoreInstance().getStore();
                }
            } else if ("com.ixralin.doorentrytouch.net.FWERROR".equals(intent.getAction())) {
                GraylogClient.debug("VctManager-VctDeviceLookupManager", "Got com.ixralin.doorentrytouch.net.FWERROR");
            }
        }
    };

    /**
     * True when the '*'-separated frame has at least five fields and the fifth is "2" or "4"; for
     * example, "a*b*c*d*2" gives true and "a*b*c*d" gives false.
     */
    private boolean isFirmwareFrame(String frame) {
        GraylogClient.info("VctManager-VctDeviceLookupManager", "Frame received on Firmware request: " + frame);
        // The limit of -1 keeps trailing empty fields, so a frame ending in '*' still counts its
        // empty last field in the length check.
        String[] elements = frame.split("\\*", -1);
        // the status is the fifth '*'-separated field
        if (elements.length < 5) {
            return false;
        }
        String status = elements[4];
        if (!status.equals("2") && !status.equals("4")) {
            return false;
        }
        return true;
    }

    /**
     * Runs after a 500 ms delay from both the connectivity debounce and the lazy poll. On Wi-Fi it
     * logs the network and device id, with each lookup guarded so a failure only logs, then
     * fetches the store. Off Wi-Fi it resets SIP, invalidates the socket link and cancels the lazy
     * poll, which is armed only on Wi-Fi.
     */
    private Runnable wifiChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtils.isWifiConnected2(DeviceLookupManager.this.context)) {
                WifiManager wifiManager = (WifiManager) DeviceLookupManager.this.context.getApplicationContext().getSystemService("wifi");
                String iface = "ERROR";
                try {
                    iface = NetworkUtils.getMyWifiNetworkInterface2(DeviceLookupManager.this.context);
                } catch (Exception e) {
                    GraylogClient.error("VctManager-VctDeviceLookupManager", "Cannot get wifi interface name: " + e);
                }
                GraylogClient.debug("VctManager-VctDeviceLookupManager", "New wifi network: " + wifiManager.getConnectionInfo().getSSID() + "(" + iface + ")");
                try {
                    GraylogClient.debug("VctManager-VctDeviceLookupManager", "Device ID: " + VctSettings.getWifiMacAddress(DeviceLookupManager.this.context));
                } catch (IllegalStateException e2) {
                    GraylogClient.error("VctManager-VctDeviceLookupManager", "Cannot get device ID: " + e2);
                }
                VctApplication.getStoreInstance().getStore();
                return;
            }
            GraylogClient.debug("VctManager-VctDeviceLookupManager", " wifi network close");
            VctApplication.getStoreInstance().resetSipConnection();
            SocketLinkManager.getInstance().invalidateOpen();
            GraylogClient.debug("VctManager-VctDeviceLookupManager", "Stop Lazy Polling timeout");
            DeviceLookupManager.this.lazyPollHandler.removeMessages(1);
        }
    };

    @Override
    public boolean onStartCommand(Intent intent, int flags, int startId) {
        return false;
    }

    public DeviceLookupManager(VctService context) {
        super(context);
    }

    @Override
    public void onCreate() {
        GraylogClient.debug("VctManager-VctDeviceLookupManager", "onCreate");
        // The no-argument Handler binds to the Looper of the thread running onCreate, so onCreate
        // must run on a thread that has one.
        this.lazyPollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    super.handleMessage(msg);
                    return;
                }
                GraylogClient.debug("VctManager-VctDeviceLookupManager", "Lazy Poller..");
                // The poll is one-shot: after it fires, nothing rearms it until the next REMOTE OK
                // registration on Wi-Fi.
                VctApplication.getStoreInstance().resetSipConnection();
                removeCallbacks(DeviceLookupManager.this.wifiChangeRunnable);
                postDelayed(DeviceLookupManager.this.wifiChangeRunnable, 500);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.ixralin.doorentrytouch.linphone.REGISTRATION_STATE_CHANGE");
        filter.addAction("com.ixralin.doorentrytouch.network.MONITOR_STATE_CHANGED");
        filter.addAction("com.ixralin.doorentrytouch.net.FWUPGRADE");
        filter.addAction("com.ixralin.doorentrytouch.net.FWERROR");
        // API 33 and later use the overload that takes a receiver export flag.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this.receiver, filter, 4);
        } else {
            this.context.registerReceiver(this.receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        GraylogClient.debug("VctManager-VctDeviceLookupManager", "onDestroy");
        this.context.unregisterReceiver(this.receiver);
        // Passing null removes both the pending poll and any queued wifiChangeRunnable, so neither
        // runs after teardown.
        this.lazyPollHandler.removeCallbacksAndMessages(null);
    }
}
