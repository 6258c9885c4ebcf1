/*
 * Runs the SIP stack as an Android service. onCreate sets up system services and calls
 * startLinphone, which builds a Linphone Core, drives it through a timer that posts iterate() to
 * the main thread, and picks a registration target: LOCAL, the gateway over Wi-Fi, or REMOTE, the
 * SIP server. One BroadcastReceiver handles both system broadcasts and the actions that
 * onStartCommand forwards, and most of its branches end in a new registration or a toggle of
 * network reachability. onRegistrationStateChanged feeds results back: it counts failures per
 * target, schedules retries, arms an hourly refresh alarm and a one-minute connection check, and
 * rebroadcasts the state. Door and activation codes go out as chat messages to the gateway's MHT
 * address, and MessageSender tracks their delivery or timeout.
 */
package com.ixralin.doorentrytouch.linphone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.RawResourceIds;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;
import com.ixralin.doorentrytouch.util.RingtonePlayer;
import com.ixralin.doorentrytouch.util.SecurityManager;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpUser;
import app.monitor.NetworkSelector;
import app.network.IpTranslation;
import app.network.NetworkUtils;
import app.database.PlantDataSource;
import app.log.AppLog;
import app.call.CallStateUtil;
import api.SipUserAccount;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.Account;
import org.linphone.core.Address;
import org.linphone.core.Alert;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Buffer;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListener;
import org.linphone.core.ChatMessageReaction;
import org.linphone.core.ChatRoom;
import org.linphone.core.Conference;
import org.linphone.core.ConferenceInfo;
import org.linphone.core.Config;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Event;
import org.linphone.core.Factory;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.MediaEncryption;
import org.linphone.core.ParticipantImdnState;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.VersionUpdateCheckResult;

/**
 * Service linked to linphone.
 */
public class VctLinphoneService extends Service implements CoreListener {
	/**
	 * Describes which server is used to register to the Sip client.
	 */
	public enum ConnectionTarget {
		/**
		 * NONE means no proxy config is registering. LOCAL sends REGISTER to the gateway, using a
		 * maddr parameter when the gateway address mode is on. REMOTE sends it to the SIP server
		 * on port 5228 and adds push contact parameters.
		 */
		NONE, LOCAL, REMOTE
	};

	/**
	 * Starts at epoch 0, so the first isRegisterNeeded check sees far more than a minute elapsed
	 * and allows a REGISTER.
	 */
	protected Timestamp lastRegisterTime = new Timestamp(0L);

	// Various constants used directly or indirectly
	private static final String TAG = "VctLinphoneService";
	private static final String LINPHONE_ACCOUNT_ID = "device.user";
	private static final String INTENT_GROUP = "com.ixralin.doorentrytouch.linphone";
	/**
	 * These three actions are broadcast by this service. Listeners read the "status" extra, and
	 * registration changes also carry the target under "server".
	 */
	public static final String REGISTRATION_STATE_CHANGE_ACTION = INTENT_GROUP + ".REGISTRATION_STATE_CHANGE";
	public static final String GLOBAL_STATE_CHANGE_ACTION = INTENT_GROUP + ".GLOBAL_STATE_CHANGE";
	public static final String SIP_MESSAGE_RECEIVED_ACTION = INTENT_GROUP + ".SIP_MESSAGE_RECEIVED";
	private static final String BTDET_GROUP = "com.ixralin.doorentrytouch.network";
	private static final String BTDET_MONITOR_STATE_CHANGED_ACTION = BTDET_GROUP + ".MONITOR_STATE_CHANGED";
	/**
	 * Internal actions. All of them except LP_ACCOUNT_REFRESH_ACTION are in the receiver's filter,
	 * and onStartCommand passes any action with a non-null value to the same receiver.
	 */
	private static final String LP_MANAGE_PUSH_NOTIF_ACTION = INTENT_GROUP + ".MANAGE_PUSH_NOTIF";
	private static final String LP_RECHECK_ACCOUNT_ACTION = INTENT_GROUP + ".RECHECK_ACCOUNT";
	/**
	 * Delivered only by the repeating alarm's PendingIntent built in onCreate, which reaches
	 * onStartCommand and not the registered filter.
	 */
	private static final String LP_ACCOUNT_REFRESH_ACTION = INTENT_GROUP + ".ACCOUNT_REFRESH";
	private static final String LP_RESTART_LINPHONE_ACTION = INTENT_GROUP + ".RESTART_LINPHONE";
	private static final String LP_DELETE_CALL_LIST_ACTION = INTENT_GROUP + ".DELETE_CALL_LIST";
	private static final String LP_REGISTER_ON_RESUME = INTENT_GROUP + ".REGISTER_ON_RESUME";
	private static final String LP_APP_FOREGROUND = INTENT_GROUP + ".APP_FOREGROUND";
	private static final String LP_APP_BACKGROUND = INTENT_GROUP + ".APP_BACKGROUND";
	/**
	 * Period of the repeating alarm that fires LP_ACCOUNT_REFRESH_ACTION. The alarm is armed on
	 * the first Ok registration and cancelled on any other registration state.
	 */
	private static final long ACCOUNT_REFRESH_INTERVAL_MS = 3600000; // Each hour
	/**
	 * Delay before each run of connectionCheckTask, which is first posted from
	 * onRegistrationStateChanged on an Ok state.
	 */
	private static final long CONNECTION_CHECK_INTERVAL_MS = 60000; // Each minute
	/**
	 * Prefix of the contact URI parameters set only on REMOTE configs. The stored push token is
	 * appended at registration time.
	 */
	public static final String CONTACT_URI_PARAMS = "pn-param=YOUR_FIREBASE_PROJECT_ID;pn-provider=fcm;"
			+ "pn-timeout=0;pn-prid=";
	/**
	 * Static, so it keeps its value across service instances. onGlobalStateChanged uses it to drop
	 * repeated states, and stopLinphone resets it to Off.
	 */
	private static GlobalState coreState = GlobalState.Off;
	/**
	 * Milliseconds after the last addMessage before MessageSender reports a timeout.
	 */
	private static final int MESSAGE_SEND_TIMEOUT = 15000;

	/*Local service data: logic */
	private static VctLinphoneService instance = null;
	/**
	 * Both handlers bind to the looper of the thread that constructs the service, which is the
	 * main thread for an Android service. mainHandler runs core iteration, register retries and
	 * message timeouts; timerHandler runs only the connection check.
	 */
	private Handler mainHandler = new Handler();
	private Handler timerHandler = new Handler();
	private AlarmManager alarmManager;
	private TelephonyManager telephonyManager;
	/**
	 * lastIpAddresses holds the string from getAllIpAddresses and is used to detect address
	 * changes. proxyServerAddr and identityUsername record the config last built, so registration
	 * events from other configs can be ignored.
	 */
	private String lastIpAddresses = "", proxyServerAddr, identityUsername;
	/**
	 * networkTypeChanged is recomputed by updateNetworkState. serviceStarted lets onBind start the
	 * service only once. refreshAlarmSet keeps the repeating alarm from being armed twice.
	 */
	private boolean networkTypeChanged = false, serviceStarted = false, refreshAlarmSet = false;
	/**
	 * Created in startScheduler and cancelled in stopLinphone. A restart builds a new Timer
	 * because a cancelled Timer cannot schedule again.
	 */
	private Timer scheduler;

	/* Local service data: Resources */
	private RingtonePlayer speakerController;
	private CallManager callController;
	/**
	 * Snapshots taken in updateNetworkState. activeNetworkInfo also serves as the previous value
	 * that the next snapshot is compared against. The Wi-Fi and mobile checks read these
	 * snapshots, not the live state.
	 */
	private NetworkInfo activeNetworkInfo;
	private NetworkInfo[] allNetworkInfos;
	private ConnectivityManager connectivityManager;
	/**
	 * Built once in onCreate with FLAG_IMMUTABLE. Cancelling it through AlarmManager stops the
	 * hourly refresh.
	 */
	private PendingIntent accountRefreshIntent;
	/**
	 * Partial wake lock held for 5 seconds at each account refresh, so the CPU stays awake while
	 * refreshRegisters sends its requests.
	 */
	private PowerManager.WakeLock wakeLock;

	/* Linphone core and its state */
	private IpTranslation gateway = null;
	/**
	 * Null before startLinphone and after stopLinphone. Most public methods dereference it
	 * directly.
	 */
	private Core lp_core;
	/**
	 * Last state accepted by onRegistrationStateChanged. The chat-sending methods refuse to send
	 * unless it is Ok.
	 */
	private RegistrationState registrationState = RegistrationState.None;
	private ConnectionTarget connectionTarget = ConnectionTarget.NONE;
	/**
	 * Consecutive failure counts per target. More than 2 local failures push the choice to REMOTE,
	 * and more than 1000 remote failures give NONE. Ok registrations and network events reset
	 * them.
	 */
	private int localRegisterErrors = 0, remoteRegisterErrors = 0;

	/*
	 * Handles both the registered broadcasts and the actions delivered through onStartCommand()
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Also called directly from onStartCommand, so both delivery paths run on the main thread
		// and share the same branches.
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent == null)
				return;

			// In this block check which intent was broadcast and modify the service accordingly
			if (LP_RECHECK_ACCOUNT_ACTION.equals(intent.getAction())) {
				// Counts are reset so failures from the previous target do not steer the new
				// choice. Media encryption is reread from preferences before the registration is
				// rebuilt.
				AppLog.info(TAG, "Got " + "LP_RECHECK_ACCOUNT_ACTION");
				// Reset error counts to make the system reconsider its options from scratch
				setLocalRegisterErrors(VctLinphoneService.this, 0);
				setRemoteRegisterErrors(VctLinphoneService.this, 0);
				applyMediaEncryption(VctLinphoneService.this);
				registerDefault(VctLinphoneService.this);
			} else if (LP_MANAGE_PUSH_NOTIF_ACTION.equals(intent.getAction())) {
				AppLog.info(TAG, "Got " + "LP_MANAGE_PUSH_NOTIF_ACTION");
				// A push with no core, or during a call the call controller already handles, is
				// ignored.
				if (getCoreOf(VctLinphoneService.this) == null) {
					AppLog.error(TAG, "mLinphoneCore is Null!! So no push is managed!!");
					return;
				} else if (getCallControllerOf(VctLinphoneService.this).hasOngoingCall()) {
					AppLog.warn(TAG, "Push: Already managing the call..");
					return;
				}
				// Re-enables the default config, which a Failed registration leaves disabled until
				// its retry runs.
				enableDefaultAccount(VctLinphoneService.this, true);

				// Toggle the network reachability to force an immediate REGISTER, unless a call is ongoing
				if (getCoreOf(VctLinphoneService.this).getCallsNb() == 0) {
					// Setting the core unreachable and then reachable makes it redo its network
					// setup and send a fresh REGISTER. This is skipped while calls exist so their
					// media keeps flowing.
					getCoreOf(VctLinphoneService.this).setNetworkReachable(false);
					getCoreOf(VctLinphoneService.this).setNetworkReachable(true);
				} else {
					AppLog.warn(TAG, "CallsNb is not zero, so not refresh the network reachability!");
				}
				// Stamps the time, so an LP_REGISTER_ON_RESUME in the next 60 seconds skips its
				// own REGISTER.
				updateLastRegister();
			} else if (LP_REGISTER_ON_RESUME.equals(intent.getAction())) {
				if (getCoreOf(VctLinphoneService.this) == null) {
					return;
				} else if (getCallControllerOf(VctLinphoneService.this).hasOngoingCall()) {
					AppLog.warn(TAG, "Got " + "LP_REGISTER_ON_RESUME" + " but already managing the call..");
					return;
				}
				AppLog.info(TAG, "Got " + "LP_REGISTER_ON_RESUME" + ": Refresh Network availability: (" + isNetworkAvailable() + ")");
				// isRegisterNeeded is true only when strictly more than 60000 ms have passed since
				// the last stamp.
				if (isRegisterNeeded() == true) {
					AppLog.info(TAG, "REGISTER because the last is:" + getLastRegisterTime().toString());
					enableDefaultAccount(VctLinphoneService.this, true);
					getCoreOf(VctLinphoneService.this).setNetworkReachable(false);
					// Both branches leave the core reachable: with no network seen it is forced
					// true, otherwise isNetworkAvailable() is already true.
					if (!isNetworkAvailable()) {
						AppLog.warn(TAG, "Got " + "LP_REGISTER_ON_RESUME" + " is false! However force to true.");
						getCoreOf(VctLinphoneService.this).setNetworkReachable(true);
					} else
						getCoreOf(VctLinphoneService.this).setNetworkReachable(isNetworkAvailable());
					updateLastRegister();
				} else {
					AppLog.info(TAG, "DO NOT REGISTER because the last is:" + getLastRegisterTime().toString());
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

				AppLog.info(TAG, "Got ConnectivityManager.CONNECTIVITY_ACTION");

				// Read before refreshNetworkState, because updateNetworkState overwrites
				// lastIpAddresses with the current set.
				String previousIps = getLastIpAddresses(VctLinphoneService.this);
				refreshNetworkState(VctLinphoneService.this);
				AppLog.debug(TAG, "New Wifi Network state: "
						+ (hasWifiConnection(VctLinphoneService.this) ? "CONNECTED" : "DISCONNECTED"));
				AppLog.debug(TAG, "New Wan Network state: "
						+ (hasMobileNetwork(VctLinphoneService.this) ? "CONNECTED" : "DISCONNECTED"));
				String allIps = getAllIpAddresses();
				// A new network type clears the gateway. LOCAL needs a gateway IP, so
				// registerDefault picks REMOTE until the monitor reports a gateway again. Error
				// counts are reset so the new network starts fresh.
				if ((hasWifiConnection(VctLinphoneService.this) || hasMobileNetwork(VctLinphoneService.this))
						&& isTypeChangedOf(VctLinphoneService.this)) {// Change network
					// Reset Gateway translation for local mode
					setGateway(VctLinphoneService.this, null);

					getCoreOf(VctLinphoneService.this).setNetworkReachable(false);

					// Reset error counts and try again
					setLocalRegisterErrors(VctLinphoneService.this, 0);
					setRemoteRegisterErrors(VctLinphoneService.this, 0);
					registerDefault(VctLinphoneService.this);
				} else if (!allIps.equals(previousIps)) {// Ip Change
					AppLog.warn(TAG, "Ip CHANGED but network NOT, make linphone to refresh networks");
					getCoreOf(VctLinphoneService.this).setNetworkReachable(false);
					setLastIpAddresses(VctLinphoneService.this, allIps);
				}
				// Runs after all three outcomes, so the core's reachability matches the snapshot
				// just taken.
				getCoreOf(VctLinphoneService.this).setNetworkReachable(isNetworkAvailable());

				updateLastRegister();
			} else if (BTDET_MONITOR_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				// The monitor state arrives as a serializable extra named "status".
				NetworkSelector.MonitorState status = (NetworkSelector.MonitorState) intent
						.getSerializableExtra("status");
				AppLog.info(TAG, "Got " + "MONITOR_STATE_CHANGED_ACTION" + " on state: " + status);
				switch (status) {
					case Done:
						// Done carries the gateway's IpTranslation. Its getIp value decides
						// whether LOCAL can be chosen on the next registration.
						setGateway(VctLinphoneService.this, (IpTranslation) intent.getSerializableExtra("gayeway"));

						// Reset error counts and try again
						setLocalRegisterErrors(VctLinphoneService.this, 0);
						setRemoteRegisterErrors(VctLinphoneService.this, 0);
						registerDefault(VctLinphoneService.this);
						break;
					// Without monitoring, the gateway is dropped and registration is redone. Error
					// counts are kept, so the choice falls to REMOTE whenever a network is
					// available.
					case NotMonitoring:
					case Error:
						// Reset Gateway translation for local mode
						setGateway(VctLinphoneService.this, null);
						registerDefault(VctLinphoneService.this);
						break;
					default:
						break;
				}
			} else if (LP_RESTART_LINPHONE_ACTION.equals(intent.getAction())) {
				AppLog.info(TAG, "Got " + "LP_RESTART_LINPHONE_ACTION");

				// stopLinphone unregisters this receiver and cancels the scheduler, and
				// startLinphone builds a new core, timer and receiver registration, so the order
				// matters.
				stopLinphoneCore(VctLinphoneService.this);

				startLinphoneCore(VctLinphoneService.this);
			} else if (LP_ACCOUNT_REFRESH_ACTION.equals(intent.getAction())) {
				AppLog.info(TAG, "Got " + "LP_ACCOUNT_REFRESH_ACTION");
				// Released first, so that at most one hold exists and acquire(5000) starts a new
				// 5-second timeout.
				if (getWakeLockOf(VctLinphoneService.this).isHeld())
					getWakeLockOf(VctLinphoneService.this).release();// Release the previously held wake lock
				getWakeLockOf(VctLinphoneService.this).acquire(5000);

				// Refresh the registration only if a target is set
				if (getConnectionTargetOf(VctLinphoneService.this) != ConnectionTarget.NONE)
					getCoreOf(VctLinphoneService.this).refreshRegisters();
			} else if (LP_DELETE_CALL_LIST_ACTION.equals(intent.getAction())) {
				AppLog.info(TAG, "Got " + "LP_DELETE_CALL_LIST");
				getCallControllerOf(VctLinphoneService.this).clearEndedCalls();
			} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
				// A missing state extra is treated as idle.
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				if (TextUtils.isEmpty(state))
					state = TelephonyManager.EXTRA_STATE_IDLE;

				AppLog.info(TAG, "Got new Telephony call state: " + state);

				// Both ringing and off-hook count as an active phone call. The same flag drives
				// the ringtone player's vibrate setting.
				getCallControllerOf(VctLinphoneService.this)
						.setGsmCallActive(!TelephonyManager.EXTRA_STATE_IDLE.equals(state));
				getSpeakerControllerOf(VctLinphoneService.this).setVibrateSetting(
						!TelephonyManager.EXTRA_STATE_IDLE.equals(state));
			} else if (LP_APP_FOREGROUND.equals(intent.getAction())) {
				AppLog.verbose(TAG, "Got " + "LP_APP_FOREGROUND");
				// Force a REGISTER when the registration is in NONE state
				if (getRegistrationStateOf(VctLinphoneService.this) == RegistrationState.None) {
					AppLog.warn(TAG, "App is now in Foreground and registration in NONE... so register it!");
					getCoreOf(VctLinphoneService.this).setNetworkReachable(false);
					getCoreOf(VctLinphoneService.this).setNetworkReachable(true);
				}
			} else if (LP_APP_BACKGROUND.equals(intent.getAction())) {
				AppLog.verbose(TAG, "Got " + "LP_APP_BACKGROUND");
				// Already REMOTE: registerToDefaultAccount would return early anyway, so it is
				// skipped here.
				if (getConnectionTargetOf(VctLinphoneService.this) == ConnectionTarget.REMOTE)
					return;

				AppLog.info(TAG, "Got " + "LP_APP_BACKGROUND" + ", so force connection to REMOTE");
				forceRemoteRegistration(VctLinphoneService.this, true);
			}
		}
	};

	/*
	 * Periodic check that moves a local registration to remote or shuts the socket down when idle
	 */
	private Runnable connectionCheckTask = new Runnable() {
		// Three outcomes: postpone while the app is in the foreground or a call is active, move a
		// local registration to remote, or shut the network down when idle in the background.
		@Override
		public void run() {
			AppLog.info(TAG, "Registration STATUS: " + getRegistrationStateOf(VctLinphoneService.this)
					+ " - Registration TARGETING: " + getConnectionTargetOf(VctLinphoneService.this));
			if (getCoreOf(VctLinphoneService.this) == null || VctSettings.isForeground
					|| getCoreOf(VctLinphoneService.this).inCall()) {
				// Postpone the socket shutdown
				AppLog.warn(TAG, "Post delay linphone socket shutdown...");
				// removeCallbacks before postDelayed keeps a single pending copy of this task.
				getTimerHandlerOf(VctLinphoneService.this).removeCallbacks(getConnectionCheckTaskOf(VctLinphoneService.this));
				getTimerHandlerOf(VctLinphoneService.this).postDelayed(getConnectionCheckTaskOf(VctLinphoneService.this), CONNECTION_CHECK_INTERVAL_MS);
				return;
			} else if (getConnectionTargetOf(VctLinphoneService.this) == ConnectionTarget.LOCAL) {
				AppLog.error(TAG, "App in background but Locally connected... force to Remote!");
				// forceRemote is true, so a working LOCAL config is rebuilt for REMOTE even though
				// nothing failed. The check runs again a minute later.
				forceRemoteRegistration(VctLinphoneService.this, true);

				// Schedule next check
				getTimerHandlerOf(VctLinphoneService.this).removeCallbacks(getConnectionCheckTaskOf(VctLinphoneService.this));
				getTimerHandlerOf(VctLinphoneService.this).postDelayed(getConnectionCheckTaskOf(VctLinphoneService.this), CONNECTION_CHECK_INTERVAL_MS);
				return;
			} else {
				// Shutdown socket
				AppLog.warn(TAG, "Shutdown linphone Socket!!!");
				// In the background with a REMOTE or NONE target and no call, reachability goes
				// off and no further check is queued. The next Ok registration posts the check
				// again.
				getCoreOf(VctLinphoneService.this).setNetworkReachable(false);
				getTimerHandlerOf(VctLinphoneService.this).removeCallbacks(getConnectionCheckTaskOf(VctLinphoneService.this));
			}
		}
	};

	String domainOverride = null;

	/*
	 * Re-enables the default account and retries the registration
	 */
	private Runnable retryRegisterTask = new Runnable() {
		// Posted by onRegistrationStateChanged after a failure. registerDefault returns early when
		// the target is unchanged, so re-enabling the config is what makes the core send REGISTER
		// again.
		@Override
		public void run() {
			enableDefaultAccount(VctLinphoneService.this, true);
			registerDefault(VctLinphoneService.this);
		}
	};

	private String getDomainForTarget(ConnectionTarget target) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VctLinphoneService.this);
		// REMOTE precedence: the gateway domain overrides the "domain" preference, which overrides
		// the SIP server setting.
		if (target.equals(ConnectionTarget.REMOTE)) {
			String domain = VctSettings.getSipServer(this);
			String domainOverride = sp.getString("domain", "");
			if (!TextUtils.isEmpty(domainOverride))
				domain = domainOverride;

			if (VctSettings.useGatewayDomain(this)) {
				MhpGateway gw = VctSettings.getCurrentGateway(this);
				if (gw == null)
					return null;
				else
					domain = gw.getGwId() + ".gateway.example";
			}
			return domain;
		} else if (target.equals(ConnectionTarget.LOCAL)) {
			String server = sp.getString("server", "127.0.0.1");
			String domain = sp.getString("domain", "");

			if (!TextUtils.isEmpty(domain))
				server = domain;
			// Without gateway address mode the stored server or domain is returned as it is.
			if (!VctSettings.useGatewayAddress(this))
				return server;

			if (VctSettings.useGatewayDomain(this)) {
				if (gateway == null)
					return null;
				// The discovered gateway's getTime() value is the key passed to
				// findGatewayWithDefaultMode. The data source is closed right after the lookup.
				PlantDataSource ds = new PlantDataSource(this);
				ds.open();
				MhpGateway gw = ds.findGatewayWithDefaultMode(gateway.getTime());
				ds.close();
				if (gw == null) {
					AppLog.error(TAG, "NULL Gateway for dbIdx: " + gateway.getTime());
					return null;
				} else
					server = gw.getGwId() + ".gateway.example";
			}
			return server;
		} else {
			return "sip.default.example";
		}
	}

	/**
	 * Null until onCreate has finished startLinphone, and again after onDestroy.
	 */
	public static VctLinphoneService getInstance() {
		return instance;
	}

	private boolean isNetworkTypeChanged() {
		return networkTypeChanged;
	}

	/**
	 * The active network counts if it is connected and is not Wi-Fi; otherwise the full list is
	 * scanned. Any connected non-Wi-Fi type counts, not just cellular.
	 */
	@SuppressWarnings("deprecation")
	private boolean isMobileNetworkConnected() {
		boolean res = false;

		if (activeNetworkInfo != null && activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI
				&& activeNetworkInfo.isConnected())
			res = true;
		else if (allNetworkInfos == null)
			res = false;
		else {
			for (NetworkInfo networkInfo : allNetworkInfos) {
				if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI
						&& networkInfo.isConnected()) {
					res = true;
					break;
				}
			}
		}

		return res;
	}

	/**
	 * A connected active Wi-Fi network wins at once. An active Wi-Fi network that is disconnected
	 * falls through to a scan of all networks, where any connected Wi-Fi entry counts.
	 */
	@SuppressWarnings("deprecation")
	private boolean isWifiNetworkConnected2() {
		// In cases where we explicity have WiFi as the default and active network use it
		if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			AppLog.debug(TAG, "isWifiNetworkConnected() WIFI is the active network and is "
					+ (activeNetworkInfo.isConnected() ? "CONNECTED" : "DISCONNECTED"));
			if (activeNetworkInfo.isConnected())
				return true;
		}

		// If no WIFI is active analyze all interfaces and check their types
		if (allNetworkInfos == null) {
			AppLog.debug(TAG, "isWifiNetworkConnected() No Other network infos.. DISCONNECTED");
			return false;
		}
		for (NetworkInfo networkInfo : allNetworkInfos) {
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				AppLog.debug(TAG, "isWifiNetworkConnected() WIFI is "
						+ (networkInfo.isConnected() ? "CONNECTED" : "DISCONNECTED"));
				if (networkInfo.isConnected())
					return true;
			}
		}
		AppLog.debug(TAG, "isWifiNetworkConnected() DISCONNECTED");
		return false;
	}

	/**
	 * Register to default account.
	 * 
	 */
	private boolean registerDefaultAccount() {
		return registerToDefaultAccount(false);
	}

	/**
	 * Register to default account forcing remote registration.
	 * 
	 * @param forceRemote
	 *            true if remote account registration is wanted, otherwise false
	 */
	private boolean registerToDefaultAccount(boolean forceRemote) {
		// Target selection: LOCAL needs Wi-Fi and a gateway IP, and REMOTE needs any network.
		// forceRemote or a non-interactive device then overrides to REMOTE. More than 2 local
		// failures switch to REMOTE, more than 1000 remote failures give NONE, and LOCAL without a
		// known gateway domain falls back to REMOTE. Example: Wi-Fi with an IP,
		// localRegisterErrors 3 and remoteRegisterErrors 1001 gives LOCAL, then REMOTE, then NONE.
		ConnectionTarget target = ConnectionTarget.NONE;

		AppLog.warn(TAG, "registerToDefaultAccount was registering to: " + connectionTarget
				+ " with (" + localRegisterErrors + ", " + remoteRegisterErrors + ") registration errors");

		AppLog.debug(TAG, "Found gateway: " + gateway);
		String ip = (gateway != null ? gateway.getIp() : null);
		// Try local registration first if there is a WiFi connection and a valid IP found
		if (isWifiNetworkConnected2() && !TextUtils.isEmpty(ip))
			target = ConnectionTarget.LOCAL;
		else if (isNetworkAvailable())
			target = ConnectionTarget.REMOTE;

		if (forceRemote) {
			AppLog.info(TAG, "registerToDefaultAccount force Remote connection");
			target = ConnectionTarget.REMOTE;
		}
		// Only REMOTE configs carry the push contact parameters, so a registration made while the
		// device is not interactive always includes them.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		if (!pm.isInteractive()) {
			AppLog.info(TAG, "registerToDefaultAccount force Remote connection because device is not interactive");
			target = ConnectionTarget.REMOTE;
		}

		if (target == ConnectionTarget.LOCAL && localRegisterErrors > 2) {
			AppLog.warn(TAG, "registerToDefaultAccount gateway not allowing to register.. switch to remote");
			target = ConnectionTarget.REMOTE;
		}

		if (target == ConnectionTarget.REMOTE && remoteRegisterErrors > 1000) {
			AppLog.warn(TAG, "registerToDefaultAccount remote not allowing to register.. stop here");
			target = ConnectionTarget.NONE;
		}

		if (VctSettings.useGatewayDomain(this)) {
			if (target == ConnectionTarget.LOCAL && TextUtils.isEmpty(getDomainForTarget(target))) {
				AppLog.warn(TAG, "registerToDefaultAccount gateway domain still not known.. switch to remote");
				target = ConnectionTarget.REMOTE;
			}
		}

		// An unchanged non-NONE target keeps the current config and reports success. A NONE target
		// equal to the current one still reaches the NONE branch below.
		if (target != ConnectionTarget.NONE && target == connectionTarget) {
			AppLog.warn(TAG, "registerToDefaultAccount chosen same target, thus no changes");
			return true;
		} else
			AppLog.debug(TAG, "registerToDefaultAccount chosen to register: " + target); // Registration with different
																				// target REQUESTED

		setDefaultAccountEnabled(false);
		lp_core.clearProxyConfig();
		lp_core.clearAllAuthInfo();

		// Preferences are read and also written back: the chosen username, and in gateway address
		// mode the composed LOCAL server string.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VctLinphoneService.this);
		String certificate = null, privatekey = null, rootCa = null;
		String username, password, domain, server;
		AuthInfo authInfo = null;
		SharedPreferences.Editor editor = prefs.edit();

		if (target == ConnectionTarget.LOCAL) {
			username = prefs.getString("username", "user1");
			if (TextUtils.isEmpty(username))
				username = "user1";
			if (TextUtils.isEmpty(username)) {
				AppLog.warn(TAG, "registerToDefaultAccount SIP user not configured");
				return false;
			}
			editor.putString("username", username);
			editor.apply();

			password = prefs.getString("password", "12345");

			// Portal mode replaces the preference credentials. It needs a logged-in user, the
			// discovered gateway in the database, and a SIP account keyed by the user's last name,
			// gateway id and Wi-Fi MAC address. It also needs a certificate, chain and private
			// key. Any miss sets NONE and returns false.
			if (VctSettings.useLocalPortalAccount(this)) {
				AppLog.debug(TAG, "registerToDefaultAccount Using Portal SIP account");
				PlantDataSource ds = new PlantDataSource(this);
				ds.open();
				MhpUser user = ds.getUser();
				ds.close();
				if (user == null) {
					AppLog.warn(TAG, "registerToDefaultAccount No user logged in, abort");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}

				if (gateway == null) {
					AppLog.warn(TAG, "registerToDefaultAccount No gateway found, abort");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}

				ds.open();
				MhpGateway gw = ds.findGatewayWithDefaultMode(gateway.getTime());
				ds.close();
				if (gw == null) {
					AppLog.warn(TAG, "registerToDefaultAccount Gateway not in database, abort");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}

				ds.open();
				SipUserAccount userAccount = null;
				try {
					// An IllegalStateException from the lookup is logged and leaves userAccount
					// null, which aborts just below.
					userAccount = ds.findSipUser(user.getLastName(), gw.getGwId(), VctSettings.getWifiMacAddress(this));
				} catch (IllegalStateException e) {
					AppLog.error(TAG, "Cannot get device ID: " + e);
				}
				ds.close();
				if (userAccount == null) {
					AppLog.warn(TAG, "registerToDefaultAccount SIP User still not known, abort");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}

				// SIP username and password are retrieved from database
				username = userAccount.getAccount();
				password = userAccount.getPassword();
				certificate = SecurityManager.getCertificate(this, userAccount);
				rootCa = SecurityManager.getCertificateChain(this, userAccount);
				privatekey = SecurityManager.getPrivateKey(this);

				if (TextUtils.isEmpty(certificate) || TextUtils.isEmpty(rootCa) || TextUtils.isEmpty(privatekey)) {
					AppLog.warn(TAG, "registerToDefaultAccount TLS still not configured");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}
			}

			// Example in gateway address mode: gateway domain "G1.gateway.example" and IP A give
			// the server "G1.gateway.example;maddr=A;transport=tls", and the domain takes the form
			// without the transport part. Otherwise the domain defaults to the server preference.
			server = prefs.getString("server", "127.0.0.1");
			domain = prefs.getString("domain", "");
			if (TextUtils.isEmpty(domain))
				domain = server;
			if (VctSettings.useGatewayAddress(this)) {
				String gatewayDomain = getDomainForTarget(target);
				if (TextUtils.isEmpty(gatewayDomain)) {
					AppLog.warn(TAG, "registerToDefaultAccount Domain still not known");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}
				if (TextUtils.isEmpty(ip)) {
					AppLog.warn(TAG, "registerToDefaultAccount C300X IP still not known");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}
				// The SIP maddr parameter sends requests to the given IP while the URI keeps the
				// gateway's name, which the TLS subject check compares against.
				server = gatewayDomain + ";maddr=" + ip;
				editor.putString("server", server);
				editor.apply();
				domain = server;
			}
			server += ";transport=tls";
		} else if (target == ConnectionTarget.REMOTE) {
			// REMOTE credentials come from separate preference keys. The portal lookup here uses
			// the currently chosen gateway from settings, not the one found on the network.
			username = prefs.getString("username_remote", LINPHONE_ACCOUNT_ID);
			if (TextUtils.isEmpty(username))
				username = LINPHONE_ACCOUNT_ID;
			password = prefs.getString("password_remote", "");
			if (VctSettings.useRemotePortalAccount(this)) {
				AppLog.debug(TAG, "registerToDefaultAccount Using Portal SIP account");
				PlantDataSource ds = new PlantDataSource(this);
				ds.open();
				MhpUser user = ds.getUser();
				ds.close();
				if (user == null) {
					AppLog.warn(TAG, "registerToDefaultAccount No user logged in, abort");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}

				MhpGateway gw = VctSettings.getCurrentGateway(this);
				if (gw == null) {
					AppLog.warn(TAG, "registerToDefaultAccount No Gateway chosen, abort");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}
				ds.open();
				SipUserAccount userAccount = null;
				try {
					userAccount = ds.findSipUser(user.getLastName(), gw.getGwId(), VctSettings.getWifiMacAddress(this));
				} catch (IllegalStateException e) {
					AppLog.error(TAG, "Cannot get device ID: " + e);
				}
				ds.close();
				if (userAccount == null) {
					AppLog.warn(TAG, "registerToDefaultAccount SIP User still not known, abort");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}

				// SIP username and password are retrieved from database
				username = userAccount.getAccount();
				password = userAccount.getPassword();

				certificate = SecurityManager.getCertificate(this, userAccount);
				rootCa = SecurityManager.getCertificateChain(this, userAccount);
				privatekey = SecurityManager.getPrivateKey(this);

				if (TextUtils.isEmpty(certificate) || TextUtils.isEmpty(rootCa) || TextUtils.isEmpty(privatekey)) {
					AppLog.warn(TAG, "registerToDefaultAccount TLS still not configured");
					connectionTarget = ConnectionTarget.NONE;
					return false;
				}
			}

			if (TextUtils.isEmpty(username)) {
				AppLog.warn(TAG, "registerToDefaultAccount SIP user not configured");
				connectionTarget = ConnectionTarget.NONE;
				return false;
			}
			editor.putString("username_remote", username);
			editor.apply();

			// Example: SIP server S with no domain preference gives the account "sip:user@S" and
			// the proxy "sip:S:5228;transport=tls". In portal mode with gateway domain, the
			// gateway domain replaces the domain.
			server = VctSettings.getSipServer(this);
			domain = prefs.getString("domain", "");
			if (VctSettings.useRemotePortalAccount(this)) {
				if (VctSettings.useGatewayDomain(this)) {
					domain = getDomainForTarget(target);
					if (TextUtils.isEmpty(domain)) {
						AppLog.warn(TAG, "registerToDefaultAccount Domain still not known");
						connectionTarget = ConnectionTarget.NONE;
						return false;
					}
				}
			}
			if (TextUtils.isEmpty(domain))
				domain = server;
			server += ":5228;transport=tls";
		} else if (target == ConnectionTarget.NONE) {
			// NONE is recorded so callers see no target. A later broadcast or retry calls this
			// method again.
			connectionTarget = target;
			// Try again later
			return false;
		} else {
			AppLog.warn(TAG, "registerToDefaultAccount no valid registering target");
			return false;
		}

		// A username that already contains "@" is used as it is: "u@d" becomes "sip:u@d".
		// Otherwise the domain is appended: "u" with domain D becomes "sip:u@D".
		String account = "sip:" + username;
		if (!username.contains("@"))
			account += "@" + domain;
		server = "sip:" + server;

		AppLog.debug(TAG, "registerToDefaultAccount Connecting as: " + account);
		AppLog.debug(TAG, "registerToDefaultAccount Connecting to: " + server);

		ProxyConfig proxyConfig;

		Address serverAddr = null, accountAddr = null;
		try {
			// A parse failure returns false after the old configs were cleared, and
			// connectionTarget keeps its previous value on these returns.
			serverAddr = Factory.instance().createAddress(server);
		} catch (Exception e) {
			AppLog.error(TAG, "registerToDefaultAccount Exception parsing proxy: \"" + server + "\": " + e);
			e.printStackTrace();
			return false;
		}
		try {
			accountAddr = Factory.instance().createAddress(account);
		} catch (Exception e) {
			AppLog.error(TAG, "registerToDefaultAccount Exception parsing account: \"" + account + "\": " + e);
			e.printStackTrace();
			return false;
		}
		try {
			proxyConfig = lp_core.createProxyConfig();

			// edit() and done() bracket the changes. The expiry of 60 days equals 5,184,000
			// seconds.
			proxyConfig.edit();
			proxyConfig.setIdentityAddress(accountAddr);
			proxyConfig.setServerAddr(serverAddr.asStringUriOnly());
			proxyConfig.setExpires(60 * 60 * 24 * 60); // 60 days
			proxyConfig.done();
		} catch (Exception e) {
			AppLog.error(TAG, "registerToDefaultAccount Exception creating Proxy config: \"" + accountAddr +
					"\"/\"" + serverAddr + "\": " + e);
			e.printStackTrace();
			return false;
		}

		// In non-portal modes these three values are null, and they are still passed to the core.
		lp_core.setRootCaData(rootCa);
		lp_core.setTlsCert(certificate);
		lp_core.setTlsKey(privatekey);

		// The auth username is the one parsed from the account address and the realm is left null.
		// The entry is added only when a password exists.
		authInfo = Factory.instance().createAuthInfo(accountAddr.getUsername(), null, password, null, null, domain);
		if (password != null)
			lp_core.addAuthInfo(authInfo);

		if (target == ConnectionTarget.REMOTE) {
			// Set Route to reach SIP server
			try {
				// The route is the same URI as the proxy, so requests go through the SIP server. A
				// failure here is logged and registration continues without it.
				proxyConfig.setRoute(server);
			} catch (Exception e) {
				AppLog.error(TAG, "Cannot add route to proxy: " + e);
				e.printStackTrace();
			}

			// Set PNs params
			String PNParams = CONTACT_URI_PARAMS + VctSettings.getGcmToken(this);
			AppLog.debug(TAG, "PUSH NOTIFICATION: " + PNParams);

			proxyConfig.setContactUriParameters(PNParams);
		}

		// Registration is enabled before the config is added. The identity and proxy recorded here
		// are what onRegistrationStateChanged matches events against.
		proxyConfig.setRegisterEnabled(true);
		identityUsername = proxyConfig.getIdentityAddress().getUsername();
		proxyServerAddr = proxyConfig.getServerAddr();
		AppLog.info(TAG, "registerToDefaultAccount: " + account + "(" + proxyServerAddr + ")/"
				+ identityUsername);

		try {
			// If adding the config fails, the auth info added just above is removed, so no
			// credentials are left without a config.
			lp_core.addProxyConfig(proxyConfig);
		} catch (Exception e) {
			AppLog.error(TAG, "registerToDefaultAccount Exception adding proxy config: \"" + proxyConfig +
					"\": " + e);
			e.printStackTrace();
			if (password != null)
				lp_core.removeAuthInfo(authInfo);
			return false;
		}
		// Applied after the config is in place, using the currently chosen gateway from settings.
		applyTlsSubjectCheck();

		// Make the added ProxyConfig the default one
		lp_core.setDefaultProxyConfig(proxyConfig);

		// connectionTarget changes only here and on the abort paths that set NONE, so the
		// early-return check above compares against the last target that was built.
		connectionTarget = target;
		return true;
	}
	
	/**
	 * Goes through onStartCommand. If the service is not running, onCreate first starts a core,
	 * and the action then stops and rebuilds it.
	 */
	public static void restartLinphone(Context context) {
		Intent intent = new Intent(context, VctLinphoneService.class);
		intent.setAction(LP_RESTART_LINPHONE_ACTION);
		context.startService(intent);
	}

	/**
	 * Enables/disables default Linphone account.
	 * 
	 * @param enabled
	 *            true if enabled, otherwise false
	 */
	private void setDefaultAccountEnabled(boolean enabled) {
		// With no default config only a warning is logged. Disabling is what stops the core from
		// retrying a failed REGISTER on its own.
		AppLog.debug(TAG, "setDefaultAccountEnabled: " + enabled);
		ProxyConfig proxyConfig = lp_core.getDefaultProxyConfig();
		if (proxyConfig != null) {
			proxyConfig.edit();
			proxyConfig.setRegisterEnabled(enabled);
			proxyConfig.done();
		} else {
			AppLog.warn(TAG, "setDefaultAccountEnabled: No default config");
		}
	}

	/**
	 * Sets the "sip" section key tls_certificate_subject_regexp to accept either the gateway's
	 * domain or the SIP server. For gateway G1 and server S the value is
	 * "(sip:G1.gateway.example|S)". sync() writes the config to its file.
	 */
	private void applyTlsSubjectCheck() {
		MhpGateway gw = VctSettings.getCurrentGateway(this);
		if (gw == null)
			AppLog.warn(TAG, "Cannot set server check beacause gateway is null!");
		else {
			AppLog.warn(
					TAG, "Setting TLS check with gateway: " + gw.getGwId() + " and server: "
							+ VctSettings.getSipServer(this));
			Config config = lp_core.getConfig();
			config.setString("sip", "tls_certificate_subject_regexp", "(sip:" + gw.getGwId() +
					".gateway.example|" + VctSettings.getSipServer(this) + ")");
			config.sync();
		}
	}

	/**
	 * Configures the Media Encryption settings from the preferences.
	 * 
	 * @return true if success, otherwise false
	 */
	private boolean configureMediaEncryption() {
		// Defaults apply when the preferences are unset: mandatory true and type string "1". A
		// non-numeric type string throws inside the try and makes the method return false.
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VctLinphoneService.this);
			Boolean mandatory = prefs.getBoolean("prefs_media_encryption_mandatory", true); // IF no preference is set set the default
			MediaEncryption encryption = MediaEncryption.fromInt(Integer.parseInt(prefs.getString("prefs_media_encryption_type", "1")));
			AppLog.debug(TAG, "setMediaEncryptionMandatory to: " + mandatory + " and setMediaEncryption to: "
					+ encryption);
			lp_core.setMediaEncryptionMandatory(mandatory);
			lp_core.setMediaEncryption(encryption);
		} catch (Exception e) {
			AppLog.error(TAG, "Exception setting Media Encryption: " + e);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Package-level static accessors give the receiver and runnables the live fields of a given
	 * instance. Each call reads the current value, so a restarted core is picked up.
	 */
	static CallManager getCallControllerOf(VctLinphoneService service) {
		return service.callController;
	}

	static String getLastIpAddresses(VctLinphoneService service) {
		return service.lastIpAddresses;
	}

	static Handler getMainHandlerOf(VctLinphoneService service) {
		return service.mainHandler;
	}

	static Core getCoreOf(VctLinphoneService service) {
		return service.lp_core;
	}

	/**
	 * Drives the core by calling iterate() on the main thread every 20 ms, timed by a separate
	 * timer thread, starting immediately. The core must exist before this starts, and the timer
	 * must be cancelled before the core is released.
	 */
	private void startScheduler() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Core core = getCoreOf(VctLinphoneService.this);
						// Runnables posted before stopLinphone can still run after the timer is
						// cancelled and lp_core is null, hence the check.
						if (core != null)
							core.iterate();
					}
				});
			}
		};
		// Timer.schedule uses fixed-delay execution: the first run is immediate and later runs
		// come 20 ms after the previous one. The timer thread only posts, and iterate() runs on
		// the main looper.
		scheduler = new Timer(TAG + " scheduler");
		scheduler.schedule(task, 0, 20);
	}

	static ConnectionTarget getConnectionTargetOf(VctLinphoneService service) {
		return service.connectionTarget;
	}

	private void startLinphone() {
		try {
			// Copy the necessary config files into the app's files directory
			String pkgPrivateDataPath = getFilesDir().getAbsolutePath();
			// The config files must exist before createCore reads them. An IOException skips core
			// creation but still reaches the receiver registration below.
			copyConfigFiles(pkgPrivateDataPath);

			// Arguments are the user config, the factory config and the Android context.
			lp_core = Factory.instance().createCore(pkgPrivateDataPath + "/.linphonerc", pkgPrivateDataPath
					+ "/linphonerc", this);

			lp_core.addListener(this);

			// No ring or ringback file is set on the core; ringing is done by RingtonePlayer.
			// Video capture is off, an unanswered call times out after 70 seconds, and IPv6 is
			// allowed.
			lp_core.setRing(null);
			lp_core.setRootCa("");
			lp_core.setPlayFile(pkgPrivateDataPath + "/toy_mono.wav");
			lp_core.setPushNotificationEnabled(false);
			lp_core.setRingback(null);
			lp_core.setVideoCaptureEnabled(false);
			lp_core.setInCallTimeout(70);
			lp_core.setIpv6Enabled(true);

			lp_core.setUserAgent(VctLinphoneService.class.getSimpleName(), VctSettings.getAppVersion(this));

			// Start iterating the core
			startScheduler();

			// Takes the first network snapshot and records the current addresses, which later
			// broadcasts compare against.
			updateNetworkState();

			lastIpAddresses = getAllIpAddresses();

			configureMediaEncryption();

			setPlaybackMuted(false);
			// The microphone starts disabled and playback at normal gain.
			setMicMuted(true);

			lp_core.addListener(callController.getCoreListener());

			// Output goes to the speaker device when one is listed.
			AudioDevice audioDevice = CompatibilityUtils.findAudioDevice(lp_core, AudioDevice.Type.Speaker);
			if (audioDevice != null)
				lp_core.setOutputAudioDevice(audioDevice);

			// The gateway found by the application's discovery, if any, decides whether LOCAL is
			// possible on the first registration.
			gateway = VctApplication.getStoreInstance().getFoundGateway();

			lp_core.start();

			// At this point local and remote registration may be attempted
			localRegisterErrors = 0;
			remoteRegisterErrors = 0;
			connectionTarget = ConnectionTarget.NONE;
			registerDefaultAccount();

			// Reachability is set only after a config exists, so becoming reachable triggers the
			// first REGISTER.
			lp_core.setNetworkReachable(isNetworkAvailable());
		} catch (Exception e) {
			AppLog.error(TAG, "Exception starting Linphone: " + e);
			e.printStackTrace();
		}

		// Register the broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(LP_RECHECK_ACCOUNT_ACTION);
		filter.addAction(LP_RESTART_LINPHONE_ACTION);
		filter.addAction(LP_MANAGE_PUSH_NOTIF_ACTION);
		filter.addAction(LP_DELETE_CALL_LIST_ACTION);
		filter.addAction(LP_REGISTER_ON_RESUME);
		filter.addAction(BTDET_MONITOR_STATE_CHANGED_ACTION);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(LP_APP_FOREGROUND);
		filter.addAction(LP_APP_BACKGROUND);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// On API 33 and later an export flag is required. RECEIVER_NOT_EXPORTED still lets system
		// broadcasts such as connectivity and phone state through.
		if (Build.VERSION.SDK_INT >Build.VERSION_CODES.S_V2) {
			registerReceiver(receiver, filter,RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}


	}

	static RegistrationState getRegistrationStateOf(VctLinphoneService service) {
		return service.registrationState;
	}

	static RingtonePlayer getSpeakerControllerOf(VctLinphoneService service) {
		return service.speakerController;
	}

	/**
	 * Request the recheck of local account registration.
	 * 
	 * @param context
	 *            application context
	 * @param checkLocal
	 *            true if the local account is to be checked, otherwise false.
	 */
	public static void requestRecheckAccount(Context context, boolean checkLocal) {
		// With checkLocal false the intent has no action, so onStartCommand only makes sure the
		// service is started.
		Intent intent = new Intent(context, VctLinphoneService.class);
		if (checkLocal)
			intent.setAction(LP_RECHECK_ACCOUNT_ACTION);
		context.startService(intent);
	}

	static Handler getTimerHandlerOf(VctLinphoneService service) {
		return service.timerHandler;
	}

	private void stopLinphone() {
		// Teardown order: ringtone, receiver, pending retry and connection check, timer, network
		// off, core stop. lp_core becomes null even if stopping throws.
		stopRingtone();

		unregisterReceiver(receiver);

		mainHandler.removeCallbacks(retryRegisterTask);
		timerHandler.removeCallbacks(connectionCheckTask);
		try {
			scheduler.cancel();

			lp_core.setNetworkReachable(false);
			lp_core.stop();
		} catch (RuntimeException e) {
			AppLog.warn(TAG, "Exception stopping Linphone: " + e);
			e.printStackTrace();
		} finally {
			lp_core = null;
		}
		// The refresh alarm is cancelled so it cannot deliver LP_ACCOUNT_REFRESH_ACTION to a
		// service with no core.
		alarmManager.cancel(accountRefreshIntent);
		refreshAlarmSet = false;

		coreState = GlobalState.Off;
	}

	static Runnable getConnectionCheckTaskOf(VctLinphoneService service) {
		return service.connectionCheckTask;
	}

	static PowerManager.WakeLock getWakeLockOf(VctLinphoneService service) {
		return service.wakeLock;
	}

	static void setLastIpAddresses(VctLinphoneService service, String lastIpAddresses) {
		service.lastIpAddresses = lastIpAddresses;
	}

	private void updateNetworkState() {
		// A change is flagged when the new active network is connected and its type differs from
		// the previous one, or it is Wi-Fi with different extra info. Example: previous Wi-Fi with
		// extra info "A" and new Wi-Fi with "B" gives true.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		allNetworkInfos = connectivityManager.getAllNetworkInfo();

		if (this.activeNetworkInfo != null
				&& activeNetworkInfo != null
				&& activeNetworkInfo.isConnected()
				&& (this.activeNetworkInfo.getType() != activeNetworkInfo.getType() || (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
				&& activeNetworkInfo.getExtraInfo() != null && !activeNetworkInfo.getExtraInfo().equals(
				this.activeNetworkInfo.getExtraInfo()))))
			this.networkTypeChanged = true;
		else
			this.networkTypeChanged = false;

		// With no previous active network, any snapshot counts as a change, even when the new one
		// is also null.
		if (this.activeNetworkInfo == null) // Network switch case
			this.networkTypeChanged = true;

		// Same type with a different subtype also counts when NetworkUtils.isAcceptableState
		// accepts the previous type.
		if (this.activeNetworkInfo != null
				&& activeNetworkInfo != null
				&& networkTypeChanged == false
				&& NetworkUtils.isAcceptableState(this.activeNetworkInfo.getType())
				&& this.activeNetworkInfo.getSubtype() != activeNetworkInfo.getSubtype()) {
			AppLog.debug(TAG,
					"Moved Mobile network : " + this.activeNetworkInfo.getSubtypeName() + "->"
							+ activeNetworkInfo.getSubtypeName());
			networkTypeChanged = true;
		}
		AppLog.debug(TAG, "Got Network state: "
				+ (activeNetworkInfo != null ? activeNetworkInfo + "" : "DISCONNECTED")
				+ " Type change? " + networkTypeChanged);
		this.activeNetworkInfo = activeNetworkInfo;

		// Overwrites lastIpAddresses, so callers that need the previous set must read it before
		// calling this.
		lastIpAddresses = getAllIpAddresses();

	}

	static void setLocalRegisterErrors(VctLinphoneService service, int i) {
		service.localRegisterErrors = i;
	}

	static void setRemoteRegisterErrors(VctLinphoneService service, int i) {
		service.remoteRegisterErrors = i;
	}

	/**
	 * Setting null removes the gateway IP, which keeps LOCAL from being chosen.
	 */
	static void setGateway(VctLinphoneService service, IpTranslation gateway) {
		service.gateway = gateway;
	}

	static boolean isTypeChangedOf(VctLinphoneService service) {
		return service.isNetworkTypeChanged();
	}

	static boolean hasMobileNetwork(VctLinphoneService service) {
		return service.isMobileNetworkConnected();
	}

	static boolean hasWifiConnection(VctLinphoneService service) {
		return service.isWifiNetworkConnected2();
	}

	static boolean registerDefault(VctLinphoneService service) {
		return service.registerDefaultAccount();
	}

	/**
	 * value true forces the REMOTE target; false behaves like registerDefault.
	 */
	static boolean forceRemoteRegistration(VctLinphoneService service, boolean value) {
		return service.registerToDefaultAccount(value);
	}

	static void enableDefaultAccount(VctLinphoneService service, boolean value) {
		service.setDefaultAccountEnabled(value);
	}

	static boolean applyMediaEncryption(VctLinphoneService service) {
		return service.configureMediaEncryption();
	}

	static void startLinphoneCore(VctLinphoneService service) {
		service.startLinphone();
	}

	static void stopLinphoneCore(VctLinphoneService service) {
		service.stopLinphone();
	}

	static void refreshNetworkState(VctLinphoneService service) {
		service.updateNetworkState();
	}

	/**
	 * Copies the configuration files.
	 * 
	 * @param folder
	 *            destination folder
	 */
	private void copyConfigFiles(String folder) throws IOException {
		// copyResourceToPath gets full paths. For copyResourceToFile, File.getName() strips the
		// folder, so only "linphonerc" and "rootca.pem_pkg" are passed.
		CallStateUtil.copyResourceToPath(this, RawResourceIds.ring, folder + "/ring.wav");
		CallStateUtil.copyResourceToPath(this, RawResourceIds.linphoneConfig, folder + "/.linphonerc");
		CallStateUtil.copyResourceToFile(this, RawResourceIds.linphoneFactoryConfig, new File(folder + "/linphonerc").getName());
		CallStateUtil.copyResourceToPath(this, RawResourceIds.lpconfigSchema, folder + "/lpconfig.xsd");
		CallStateUtil.copyResourceToFile(this, RawResourceIds.rootCa, new File(folder + "/rootca.pem_pkg").getName());
	}

	/**
	 * Describes the source which initiated the call.
	 * 
	 * @category Constants
	 */
	public enum CallSource {
		ExternalUnit,
		Home,
		AnsweringMachine
	}
	
	/**
	 * Describes the direction of the call.
	 * 
	 * @category Constants
	 */
	public enum CallDirection {
		Incoming,
		Outgoing,
		CallHome
	}

	public CallManager getCallController() {
		return callController;
	}

	public ConnectionTarget getConnectionTarget() {
		return connectionTarget;
	}

	public RegistrationState getRegistrationState() {
		return this.registrationState;
	}

	protected Timestamp getLastRegisterTime() {
		return this.lastRegisterTime;
	}

	/**
	 * Null while the core is stopped.
	 */
	public Core getCore() {
		return lp_core;
	}

	/**
	 * Reports the inverse of the core's mic-enabled flag, so startLinphone's setMicMuted(true)
	 * makes this true.
	 */
	public boolean isMicMuted() {
		return !lp_core.isMicEnabled();
	}

	/**
	 * Based on the snapshots from the last updateNetworkState, not a live query.
	 */
	public boolean isNetworkAvailable() {
		return isWifiNetworkConnected2() || isMobileNetworkConnected();
	}

	/**
	 * Reads the static coreState, which tracks the last distinct GlobalState the core reported.
	 */
	public boolean isCoreOn() {
		return (coreState == GlobalState.On);
	}

	public boolean isSpeakerphoneOn() {
		return speakerphoneOn;
	}

	public boolean isPhoneInCall() {
		try {
			// Ringing and off-hook both count as in call. Any exception, such as a missing
			// phone-state permission, is logged and gives false.
			return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE ? false : true;
		} catch (Exception e) {
			AppLog.error(TAG, e.toString());
		}
		return false;
	}

	/**
	 * Send DoorLockCode.
	 * 
	 * @param unlockStraightCode
	 *            door lock code
	 * @param unlockSafetyCode
	 *            code appended to the SCS frames, "4" when empty
	 * @param cid
	 *            value define the type of control
	 * @param listener
	 *            result listener
	 * @return true if the message was correctly sent to server otherwise false
	 * @category Methods
	 */
	public boolean sendDoorLockCode(String unlockStraightCode, String unlockSafetyCode, long cid, final SendResultListener listener) {
		try {
			// The analytics event name depends on the target and on whether the straight code is
			// "5". Nothing is logged for NONE.
			ConnectionTarget connectionType = VctLinphoneService.getInstance().getConnectionTarget();
			if (connectionType.equals(ConnectionTarget.LOCAL)) {
				if (unlockStraightCode.equals("5"))
					VctApplication.logEventNoParams("vde_doorlock_entr_local");
				else
					VctApplication.logEventNoParams("vde_doorlock_local");
			} else if (connectionType.equals(ConnectionTarget.REMOTE)) {
				if (unlockStraightCode.equals("5"))
					VctApplication.logEventNoParams("vde_doorlock_entr_remote");
				else
					VctApplication.logEventNoParams("vde_doorlock_remote");
			}

			if (registrationState != RegistrationState.Ok) {
				AppLog.error(TAG, "performActivationAction: While not registered");
				return false;
			}

			String domain = getDomainForTarget(connectionTarget);
			if (domain == null) {
				AppLog.error(TAG, "performActivationAction: While gateway is not found");
				return false;
			}
			String destNumber = "sip:MHT@" + domain;


			String scsStart, scsStop;
			// Each supported cid maps to a start and stop code pair. Other cids abort with false
			// before anything is sent.
			if (cid == 10060L || cid == 3008L) {
				scsStart = "*8*19";
				scsStop = "*8*20";
			} else if (cid == 2009L) {
				scsStart = "*8*21";
				scsStop = "*8*22";
			} else {
				AppLog.error(TAG, "Do not know how to manage this CID: " + cid);
				return false;
			}

			// Example: cid 2009 with an empty safety code gives "*8*21*4##" and "*8*22*4##"; with
			// safety code 7 they end in "*7##".
			if (TextUtils.isEmpty(unlockSafetyCode)) {
				scsStart += "*4##";
				scsStop += "*4##";
			} else {
				scsStart += "*" + unlockSafetyCode + "##";
				scsStop += "*" + unlockSafetyCode + "##";
			}
			AppLog.info(TAG, "performActivationAction scs: " + scsStart + " and " + scsStop + " to " + destNumber);

			// Both messages are added to this one sender, so the listener gets a single combined
			// result.
			MessageSender messageSender = new MessageSender(listener);


			Address chatAddress = lp_core.createAddress(destNumber);
			org.linphone.core.ChatRoom chatRoom = lp_core.getChatRoom(chatAddress);

			PlantDataSource ds = new PlantDataSource(this);
			ds.open();
			MhpUser user = ds.getUser();
			SipUserAccount userAccount = null;
			try {
				// A null user or account makes this call or the comparison below throw, and the
				// outer catch then returns false.
				userAccount = ds.findSipUser(user.getLastName(), VctSettings.getCurrentGateway(this).getGwId(), VctSettings.getWifiMacAddress(this));
			} catch (IllegalStateException e) {
				AppLog.error(TAG, "Cannot get device ID: " + e);
			} finally {
				ds.close();
			}

			// If the room's local identity is not the current SIP account, the room is deleted and
			// fetched again, so the message goes out under the registered identity.
			if (!chatRoom.getMe().getAddress().asString().equals("sip:" + userAccount.getAccount())) {
				AppLog.error(TAG, "ChatRoom mismatch, recreate ChatRoom! " + chatRoom.getMe().getAddress().asString()
						+ " != sip:" + userAccount.getAccount());
				lp_core.deleteChatRoom(chatRoom);
				chatRoom = lp_core.getChatRoom(chatAddress);
			}

			ChatMessage chatMessage = chatRoom.createMessage(scsStart);
			messageSender.addMessage(chatMessage);
			AppLog.debug(TAG, "Send chat message: " + chatMessage);
			chatMessage.send();
			chatMessage = chatRoom.createMessage(scsStop);
			messageSender.addMessage(chatMessage);
			AppLog.debug(TAG, "Send chat message: " + chatMessage);
			chatMessage.send();

			// true only means both messages were handed to the core. Delivery is reported later
			// through the listener.
			return true;
		} catch (Exception e) {
			AppLog.error(TAG, "performActivationAction: Exception session: " + e);
			e.printStackTrace();
		}
		return false;
	}

	public String getAllIpAddresses() {
		AppLog.info(TAG, "printAllIps()");
		// Builds entries like "wlan0: addr", joined by ", " in enumeration order. Loopback
		// addresses are skipped. A SocketException is ignored and returns what was gathered so
		// far.
		String addrsLog = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				NetworkInterface i = (NetworkInterface) en.nextElement();
				Enumeration<InetAddress> en2 = i.getInetAddresses();
				while (en2 != null && en2.hasMoreElements()) {
					InetAddress inetAddress = (InetAddress) en2.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						AppLog.info(TAG, "  " + i.getName() + ": " + inetAddress.getHostAddress().toString());
						if (addrsLog.length() != 0)
							addrsLog += ", ";
						addrsLog += i.getName() + ": " + inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		AppLog.info(TAG, "printAllIps() " + addrsLog);
		return addrsLog;
	}

	// Check IP address change on stack data
	// returns true if the IP changed while remote and the networks were refreshed
	public boolean refreshRegisterIfIpStatusChanged() {
		String currentLocalIpAddress = getAllIpAddresses();
		// Only a REMOTE registration is refreshed on an address change. In every case the new set
		// is stored, so the next call compares against it.
		if (!currentLocalIpAddress.equals(lastIpAddresses) && connectionTarget == ConnectionTarget.REMOTE) {
			AppLog.warn(TAG, "refreshRegisterIfIpStatusChanged(): Ip CHANGED make linphone to refresh networks");
			lp_core.setNetworkReachable(false);
			lp_core.setNetworkReachable(isNetworkAvailable());
			lastIpAddresses = currentLocalIpAddress;
			return true;
		}
		lastIpAddresses = currentLocalIpAddress;
		return false;
	}

	/**
	 * Sends a chat message to the station with the given content. A listener must be provided for the eventual error.
	 * 
	 * @param msg
	 *            chat message
	 * @param listener
	 *            error listener instance
	 * @return true if message has been handed to linphone (which not ensures it has been sent over the wire),
	 *         otherwise false
	 * @category Methods
	 */
	public boolean sendChatMessage(final SendResultListener listener, String msg) {
		try {
			if (registrationState != RegistrationState.Ok) {
				AppLog.error(TAG, "Sending message: while not registered");
				return false;
			}

			String domain = getDomainForTarget(connectionTarget);
			if (domain == null) {
				AppLog.error(TAG, "Sending message: while gateway is not found");
				return false;
			}
			String destNumber = "sip:MHT@" + domain;

			AppLog.info(TAG, "Sending message: " + msg + " to " + destNumber);

			MessageSender messageSender = new MessageSender(listener);

			Address chatAddress = lp_core.createAddress(destNumber);
			org.linphone.core.ChatRoom chatRoom = lp_core.getChatRoom(chatAddress);

			PlantDataSource ds = new PlantDataSource(this);
			ds.open();
			MhpUser user = ds.getUser();
			SipUserAccount userAccount = null;
			try {
				userAccount = ds.findSipUser(user.getLastName(), VctSettings.getCurrentGateway(this).getGwId(), VctSettings.getWifiMacAddress(this));
			} catch (IllegalStateException e) {
				AppLog.error(TAG, "Cannot get device ID: " + e);
			} finally {
				ds.close();
			}

			if (!chatRoom.getMe().getAddress().asString().equals("sip:" + userAccount.getAccount())) {
				AppLog.error(TAG, "ChatRoom mismatch, recreate ChatRoom! " + chatRoom.getMe().getAddress().asString()
						+ " != sip:" + userAccount.getAccount());
				lp_core.deleteChatRoom(chatRoom);
				chatRoom = lp_core.getChatRoom(chatAddress);
			}

			ChatMessage chatMessage = chatRoom.createMessage(msg);
			messageSender.addMessage(chatMessage);
			AppLog.debug(TAG, "Sent chat message: " + chatMessage);
			chatMessage.send();

			return true;
		} catch (Exception e) {
			AppLog.error(TAG, "Sending chat message exception: " + e);
			e.printStackTrace();
		}
		return false;
	}

	protected void updateLastRegister() {
		// Wall-clock time, compared against System.currentTimeMillis in isRegisterNeeded.
		this.lastRegisterTime = new Timestamp(System.currentTimeMillis());
		AppLog.verbose(TAG, "Update the last REGISTER with: " + this.lastRegisterTime.toString());
	}

	public void setMicMuted(boolean micMuted) {
		lp_core.setMicEnabled(!micMuted);
	}

	private boolean playbackMuted = false;

	/**
	 * Mute linphone manipulating the playback gain.
	 * 
	 * @param playbackMuted
	 *            true: gain very low, false: gain regular
	 * @category Methods
	 */
	public void setPlaybackMuted(boolean playbackMuted) {
		// -100 dB effectively silences playback and 0 dB restores normal gain. startAudioRouting
		// mutes it and stopRingtone unmutes it.
		lp_core.setPlaybackGainDb(playbackMuted ? -100f : 0f);
		this.playbackMuted = playbackMuted;
	}

	private boolean speakerphoneOn = false;

	/**
	 * Sets the behavior of the speaker - sound mode.
	 * 
	 * @param speakerphoneOn
	 *            true: activates the speaker, false: deactivates the speaker
	 * @category Methods
	 */
	public void setSpeakerphoneOn2(boolean speakerphoneOn) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).setSpeakerphoneOn(speakerphoneOn);
		// The flag mirrors the last value passed here; isSpeakerphoneOn reports it, not
		// AudioManager's current route.
		this.speakerphoneOn = speakerphoneOn;
	}

	public void startAudioRouting(boolean acceptedCall) {
		// Starts ringing only if not already ringing, then mutes core playback so only the
		// ringtone is heard.
		if (!speakerController.isRinging())
			speakerController.startRinging(acceptedCall);
		setPlaybackMuted(true);
	}

	/**
	 * Message sender listener.
	 */
	public interface SendResultListener {
		/**
		 * Method to handle the result of sending the message(s).
		 * 
		 * @param success
		 *            success value
		 */
		void onResult(boolean success);
	}

	/**
	 * Timed sender for messages in order to detect timeouts.
	 */
	public class MessageSender implements ChatMessageListener {
		/**
		 * messages holds sent messages that have no final state yet and also serves as the lock.
		 * awaitingResults, once set by the timeout, stops later completions from reporting.
		 * failureCount counts NotDelivered results.
		 */
		private ArrayList messages = new ArrayList();
		private SendResultListener listener;
		private boolean awaitingResults = false;
		private int failureCount = 0;
		/**
		 * Runs 15 seconds after the last addMessage. It reports false only if messages are still
		 * pending, and it always sets awaitingResults, so a late delivery does not produce a
		 * second report.
		 */
		private Runnable timeoutTask = new Runnable() {
			@Override
			public void run() {
				synchronized (messages) {
					if (messages.isEmpty() == false) {
						AppLog.error(TAG, MessageSender.this + " Timeout sending messages..");
						listener.onResult(false);
					}
					awaitingResults = true;
				}
			}
		};

		/**
		 * A null listener is rejected at once, because both result paths call it without checking.
		 */
		public MessageSender(SendResultListener listener) {
			if (listener == null)
				throw new IllegalArgumentException("Do not support null listener..");
			this.listener = listener;
		}

		public void addMessage(ChatMessage message) {
			synchronized (messages) {
				message.addListener(MessageSender.this);
				messages.add(message);
				// Each addMessage restarts the timeout, so the window counts from the last message
				// added.
				getMainHandlerOf(VctLinphoneService.this).removeCallbacks(timeoutTask);
				getMainHandlerOf(VctLinphoneService.this).postDelayed(timeoutTask, MESSAGE_SEND_TIMEOUT);
			}
		}

		@Override
		public void onMsgStateChanged(ChatMessage message, ChatMessage.State state) {
			synchronized (messages) {
				AppLog.debug(TAG, MessageSender.this + " Got ChatMessageStateChanged on msg: "
						+ message + " | " + state);
				// Only Delivered and NotDelivered are final and remove the message; other states
				// are just logged. When the last pending message finishes before any timeout, the
				// result is posted to the main thread and is success only if nothing failed.
				if (ChatMessage.State.NotDelivered.equals(state)) {
					failureCount++;
				}
				if (ChatMessage.State.Delivered.equals(state) || ChatMessage.State.NotDelivered.equals(state)) {
					messages.remove(message);
					if (messages.isEmpty() && awaitingResults == false) {
						AppLog.debug(TAG, MessageSender.this + " All messages got to a result");
						getMainHandlerOf(VctLinphoneService.this).post(new Runnable() {
							@Override
							public void run() {
								listener.onResult(failureCount == 0);
							}
						});
					}
				}
			}
		}

		/**
		 * Only state changes matter here. The other ChatMessageListener callbacks do nothing, and
		 * onFileTransferSend supplies no buffer.
		 */
		@Override
		public void onEphemeralMessageDeleted(ChatMessage message) {
		}

		@Override
		public void onEphemeralMessageTimerStarted(ChatMessage message) {
		}

		@Override
		public void onFileTransferProgressIndication(ChatMessage message, Content content, int offset, int total) {
		}

		@Override
		public void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer) {
		}

		@Override
		public Buffer onFileTransferSend(ChatMessage message, Content content, int offset, int size) {
			return null;
		}

		@Override
		public void onFileTransferSendChunk(ChatMessage message, Content content, int offset, int size, Buffer buffer) {
		}

		@Override
		public void onNewMessageReaction(ChatMessage message, ChatMessageReaction reaction) {
		}

		@Override
		public void onParticipantImdnStateChanged(ChatMessage message, ParticipantImdnState state) {
		}

		@Override
		public void onReactionRemoved(ChatMessage message, Address address) {
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs only if the object is collected while a core is still set; it just takes the core
		// off the network.
		if (lp_core != null) {
			AppLog.warn(TAG, "finalizing when Linphone is still started!");
			lp_core.setNetworkReachable(false);
		}
		super.finalize();
	}

	/**
	 * Readies the service for a new call: the ringtone stops and a changed IP refreshes the
	 * registration.
	 */
	public void prepareForCall() {
		stopRingtone();
		refreshRegisterIfIpStatusChanged();
	}

	public boolean stopRingtone() {
		// Returns whether a ringtone was stopped. Unmuting playback undoes the mute from
		// startAudioRouting.
		if (speakerController.isRinging()) {
			speakerController.stopRinging();
			setPlaybackMuted(false);
			return true;
		}
		return false;
	}

	/**
	 * Sends one fixed code to the gateway's MHT address, with the same registration, domain and
	 * chat-room checks as sendDoorLockCode.
	 */
	public boolean sendSimpleCode(final SendResultListener listener) {
		try {
			if (registrationState != RegistrationState.Ok) {
				AppLog.error(TAG, "performActivationAction: While not registered");
				return false;
			}

			String domain = getDomainForTarget(connectionTarget);
			if (domain == null) {
				AppLog.error(TAG, "performActivationAction: While gateway is not found");
				return false;
			}
			String destNumber = "sip:MHT@" + domain;


			String scsStart = "*13*35*##";

			AppLog.info(TAG, "performActivationAction scs: " + scsStart + " " + destNumber);

			MessageSender messageSender = new MessageSender(listener);

			Address chatAddress = lp_core.createAddress(destNumber);
			org.linphone.core.ChatRoom chatRoom = lp_core.getChatRoom(chatAddress);

			PlantDataSource ds = new PlantDataSource(this);
			ds.open();
			MhpUser user = ds.getUser();
			SipUserAccount userAccount = null;
			try {
				userAccount = ds.findSipUser(user.getLastName(), VctSettings.getCurrentGateway(this).getGwId(), VctSettings.getWifiMacAddress(this));
			} catch (IllegalStateException e) {
				AppLog.error(TAG, "Cannot get device ID: " + e);
			} finally {
				ds.close();
			}

			if (!chatRoom.getMe().getAddress().asString().equals("sip:" + userAccount.getAccount())) {
				AppLog.error(TAG, "ChatRoom mismatch, recreate ChatRoom! " + chatRoom.getMe().getAddress().asString()
						+ " != sip:" + userAccount.getAccount());
				lp_core.deleteChatRoom(chatRoom);
				chatRoom = lp_core.getChatRoom(chatAddress);
			}

			ChatMessage chatMessage = chatRoom.createMessage(scsStart);
			messageSender.addMessage(chatMessage);
			AppLog.debug(TAG, "Send chat message: " + chatMessage);
			chatMessage.send();

			return true;
		} catch (Exception e) {
			AppLog.error(TAG, "performActivationAction: Exception session: " + e);
			e.printStackTrace();
		}
		return false;
	}

	private final LocalBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		AppLog.debug(TAG, "Bind with intent " + intent);
		// If first bind force service structure creation and startup
		if (serviceStarted == false)
			startService(intent);

		return binder;
	}

	@Override
	public void onCallCreated(Core core, Call call) {
		// Call creation, encryption change, call log and INFO callbacks are only logged; the call
		// manager's own listener handles calls.
		AppLog.debug(TAG, "onCallCreated: " + call);
	}

	@Override
	public void onCallEncryptionChanged(Core core, Call call, boolean on, String authentication_token) {
		AppLog.debug(TAG, "onCallEncryptionChanged: " + call);

	}

	@Override
	public void onCallLogUpdated(Core core, CallLog callLog) {
		AppLog.error(TAG, "onCallLogUpdated: " + callLog);

	}

	@Override
	public void onCallStateChanged(Core core, Call call, Call.State state, String message) {

		AppLog.debug(TAG, "callState: " + call + "/" + state + "/" + message);

		// A terminal call state resets the call manager's audio mode to 0.
		if (CallStateUtil.isTerminalState(state))
			callController.setAudioMode(0);

		// Any state other than incoming or outgoing ringing stops the ringtone, even if this state
		// does not end the call.
		if (!CallStateUtil.isIncomingRingState(state) && !CallStateUtil.isOutgoingRingState(state)) {
			AppLog.debug(TAG, "Make sure we stop ringing anyway now");
			stopRingtone();
		}

		
		// A state message containing "Call terminated" logs a missed-call event named after the
		// current target.
		if(message.contains("Call terminated")) {
			ConnectionTarget connectionType = VctLinphoneService.getInstance().getConnectionTarget();
			if (connectionType.equals(ConnectionTarget.LOCAL))
				VctApplication.logEventNoParams("vde_missed_call_local");
			else if (connectionType.equals(ConnectionTarget.REMOTE))
				VctApplication.logEventNoParams("vde_missed_call_remote");
		}
		
	}

	@Override
	public void onCallStatsUpdated(Core core, Call call, CallStats stats) {
		// Only logs bandwidth, RTT and loss rates for each stats update.
		AppLog.debug(TAG, "callStatsUpdated: " + call + "/ down: " + stats.getDownloadBandwidth() + " up: "
				+ stats.getUploadBandwidth() + " media:" + stats.getType() + " rtt:" + stats.getRoundTripDelay() +
				" senderLoss:" + stats.getSenderLossRate() + " localLoss:" + stats.getLocalLossRate() +
				" recvLoss:" + stats.getReceiverLossRate());

		
	}

	@Override
	public void onConfiguringStatus(Core core, ConfiguringState state, String message) {
		AppLog.debug(TAG, "configuringStatus: " + state + "/" + message);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.debug(TAG, "onCreate");

		// Settings are initialised before anything else reads them.
		VctSettings.init(this);

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		speakerController = new RingtonePlayer(this);
		callController = new CallManager(this);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG + "-lock");
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent refreshIntent = new Intent(this, VctLinphoneService.class);
		refreshIntent.setAction(LP_ACCOUNT_REFRESH_ACTION);
		// The refresh alarm's PendingIntent targets this service with LP_ACCOUNT_REFRESH_ACTION.
		// FLAG_UPDATE_CURRENT reuses one intent across restarts, and FLAG_IMMUTABLE sets the
		// mutability that recent Android versions require.
		accountRefreshIntent = PendingIntent.getService(this, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		startLinphone();

		// instance is set only after startLinphone, so getInstance() is still null while the first
		// registration is built.
		instance = this;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.debug(TAG, "destroy");

		// The alarm is cancelled here and again in stopLinphone. The second cancel is harmless.
		alarmManager.cancel(accountRefreshIntent);
		refreshAlarmSet = false;

		stopLinphone();

		serviceStarted = false;
		instance = null;
	}

	@Override
	public void onGlobalStateChanged(Core core, GlobalState state, String message) {
		// Compares with the static last state, so only distinct transitions are broadcast,
		// converted by CallStateUtil.toGlobalStatus.
		if (coreState == state) {
			AppLog.warn(TAG, "Discarding repeated globalState: " + state + "/" + message);
			return;
		}
		AppLog.debug(TAG, "globalState: " + state + "/" + message);
		coreState = state;

		Intent intent = new Intent(GLOBAL_STATE_CHANGE_ACTION);
		intent.putExtra("status", CallStateUtil.toGlobalStatus(state));
		sendBroadcast(intent);

		if (isCoreOn()) {
			AppLog.debug(TAG, "Linphone Ready");
		}
	}

	@Override
	public void onInfoReceived(Core core, Call call, InfoMessage info) {
		AppLog.error(TAG, "onInfoReceived: " + info);

	}

	@Override
	public void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {
		// The message text is rebroadcast in the "text" extra of SIP_MESSAGE_RECEIVED_ACTION.
		AppLog.info(TAG, "messageReceived: " + message.getTextContent());

		Intent intent = new Intent(SIP_MESSAGE_RECEIVED_ACTION);
		intent.putExtra("text", message.getTextContent());
		sendBroadcast(intent);
		
	}

	@Override
	public void onNotifyReceived(Core core, Event event, String notifiedEvent, Content body) {
		// NOTIFY and PUBLISH state callbacks are only logged.
		AppLog.error(TAG, "onNotifyReceived: " + event);

		
	}

	@Override
	public void onPublishStateChanged(Core core, Event event, PublishState state) {
		AppLog.debug(TAG, "publishStateChanged: " + event + "/" + state);

		
	}

	@Override
	public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
		// Read from the config that raised the event and compared below with the fields saved by
		// registerToDefaultAccount.
		String identityUsername = proxyConfig.getIdentityAddress().getUsername();
		String proxyServerAddr = proxyConfig.getServerAddr();
		AppLog.debug(TAG, "registrationState: " + identityUsername + "(" + proxyServerAddr + ")/" + state + "/"
				+ message);
		// Discard unhandled identities
		if (this.identityUsername == null || !this.identityUsername.equals(identityUsername)) {
			AppLog.warn(TAG, "Not from the current identity: " + this.identityUsername + " != " + identityUsername);
			return;
		}

		// Discard unhandled proxies
		if (this.proxyServerAddr == null || !this.proxyServerAddr.equals(proxyServerAddr)) {
			AppLog.warn(TAG, "Not from the current proxy: " + this.proxyServerAddr + " != " + proxyServerAddr);
			return;
		}

		// General error checks and retry settings
		if (state == RegistrationState.Failed) {
			// Disable the account until the retry
			setDefaultAccountEnabled(false);

			// Find applicable error count
			int errorCount = (connectionTarget == ConnectionTarget.LOCAL ? localRegisterErrors : remoteRegisterErrors);

			// Increment the proper error count for the current connection
			errorCount++;

			// Backoff after a failure: 500 ms, then 2 s above 2 failures, 5 s above 5, 10 s above
			// 10, 60 s above 15, and 20 minutes above 20. Example: the 6th failure waits 5000 ms.
			// The backoff applies only when the message mentions "io error", "Unauthorized" or
			// "Forbidden"; other failures retry after 100 ms.
			int timeout = 500;
			if (errorCount > 20)
				timeout = 20 * 60000;
			else if (errorCount > 15)
				timeout = 60000;
			else if (errorCount > 10)
				timeout = 10000;
			else if (errorCount > 5)
				timeout = 5000;
			else if (errorCount > 2)
				timeout = 2000;

			// Reschedule retry
			mainHandler.removeCallbacks(retryRegisterTask);
			mainHandler
					.postDelayed(retryRegisterTask, (message != null && (message.contains("io error")
							|| message.contains("Unauthorized") || message.contains("Forbidden")) ? timeout : 100));

			// Update error counts according to target
			if (connectionTarget == ConnectionTarget.LOCAL)
				localRegisterErrors = errorCount;
			else
				remoteRegisterErrors = errorCount;

		} else if (state == RegistrationState.Ok) {
			// Reset error counts
			if (connectionTarget == ConnectionTarget.LOCAL) {
				// An Ok state resets only the current target's count.
				localRegisterErrors = 0;
			} else
				remoteRegisterErrors = 0;
		}

		// Refresh alarm handling
		if (state == RegistrationState.Ok) {
			// The repeating alarm is armed once per run of Ok states; any other state cancels it,
			// so it is re-armed on the next Ok.
			if (refreshAlarmSet == false)
				alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + ACCOUNT_REFRESH_INTERVAL_MS,
						ACCOUNT_REFRESH_INTERVAL_MS, accountRefreshIntent);
			refreshAlarmSet = true;

			// Schedule new connection check for later
			timerHandler.postDelayed(connectionCheckTask, CONNECTION_CHECK_INTERVAL_MS);
		} else {
			alarmManager.cancel(accountRefreshIntent);
			refreshAlarmSet = false;
		}

		// Stored after the filters, so only the current config's events change registrationState
		// and reach the broadcast below.
		registrationState = state;

		Intent intent = new Intent(REGISTRATION_STATE_CHANGE_ACTION);
		intent.putExtra("status", CallStateUtil.toRegistrationStatus(state));
		intent.putExtra("server", connectionTarget);
		sendBroadcast(intent);

	}

	public class LocalBinder extends Binder {
		/**
		 * Lets clients in the same process get the service object directly after binding.
		 */
		public VctLinphoneService getService() {
			return VctLinphoneService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.debug(TAG, "start with intent " + intent);
		// Actions go through the same receiver as broadcasts. A null intent, as after a sticky
		// restart, or an intent with no action only marks the service started.
		if (intent != null && intent.getAction() != null)
			receiver.onReceive(this, intent);

		serviceStarted = true;
		return START_STICKY;
	}

	/**
	 * Checks if difference between last REGISTER and current is higher than 1min
	 * 
	 * @return boolean - true if is necessary REGISTER otherwise not
	 */
	protected boolean isRegisterNeeded() {
		// Strictly greater than 60000 ms. Example: last REGISTER at 10:00:00 and now 10:00:59
		// gives false; 10:01:01 gives true.
		long millis = System.currentTimeMillis();
		java.sql.Timestamp currentTimeStamp = new java.sql.Timestamp(millis);
		if ((currentTimeStamp.getTime() - getLastRegisterTime().getTime()) > 60000) {
			AppLog.verbose(TAG, "REGISTER because 1min is passed. Last: "
					+ getLastRegisterTime().toString() + " Current: " + currentTimeStamp.toString());
			return true;
		} else {
			AppLog.verbose(TAG, "DO NOT REGISTER because 1min is not passed yet. Last: "
					+ getLastRegisterTime().toString() + " Current: " + currentTimeStamp.toString());
			return false;
		}
	}

	
	/**
	 * The remaining CoreListener callbacks do nothing. Registration is tracked through the
	 * ProxyConfig-based onRegistrationStateChanged, not the Account events.
	 */
	@Override
	public void onAccountAdded(Core core, Account account) {
	}

	@Override
	public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {
	}

	@Override
	public void onAccountRemoved(Core core, Account account) {
	}

	@Override
	public void onAudioDeviceChanged(Core core, AudioDevice audioDevice) {
	}

	@Override
	public void onAudioDevicesListUpdated(Core core) {
	}

	@Override
	public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) {
	}

	@Override
	public void onBuddyInfoUpdated(Core core, Friend friend) {
	}

	@Override
	public void onCallGoclearAckSent(Core core, Call call) {
	}

	@Override
	public void onCallIdUpdated(Core core, String previousCallId, String callId) {
	}

	@Override
	public void onCallReceiveMasterKeyChanged(Core core, Call call, String receiveMasterKey) {
	}

	@Override
	public void onCallSendMasterKeyChanged(Core core, Call call, String sendMasterKey) {
	}

	@Override
	public void onChatRoomEphemeralMessageDeleted(Core core, ChatRoom chatRoom) {
	}

	@Override
	public void onChatRoomRead(Core core, ChatRoom chatRoom) {
	}

	@Override
	public void onChatRoomSessionStateChanged(Core core, ChatRoom chatRoom, Call.State state, String message) {
	}

	@Override
	public void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {
	}

	@Override
	public void onChatRoomSubjectChanged(Core core, ChatRoom chatRoom) {
	}

	@Override
	public void onConferenceInfoReceived(Core core, ConferenceInfo conferenceInfo) {
	}

	@Override
	public void onConferenceStateChanged(Core core, Conference conference, Conference.State state) {
	}

	@Override
	public void onDefaultAccountChanged(Core core, Account account) {
	}

	@Override
	public void onDtmfReceived(Core core, Call call, int dtmf) {
	}

	@Override
	public void onEcCalibrationAudioInit(Core core) {
	}

	@Override
	public void onEcCalibrationAudioUninit(Core core) {
	}

	@Override
	public void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs) {
	}

	@Override
	public void onFirstCallStarted(Core core) {
	}

	@Override
	public void onFriendListCreated(Core core, FriendList list) {
	}

	@Override
	public void onFriendListRemoved(Core core, FriendList list) {
	}

	@Override
	public void onImeeUserRegistration(Core core, boolean status, String userId, String info) {
	}

	@Override
	public void onIsComposingReceived(Core core, ChatRoom chatRoom) {
	}

	@Override
	public void onLastCallEnded(Core core) {
	}

	@Override
	public void onLogCollectionUploadProgressIndication(Core core, int offset, int total) {
	}

	@Override
	public void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState state, String info) {
	}

	@Override
	public void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage message) {
	}

	@Override
	public void onMessageSent(Core core, ChatRoom chatRoom, ChatMessage message) {
	}

	@Override
	public void onMessagesReceived(Core core, ChatRoom chatRoom, ChatMessage[] messages) {
	}

	@Override
	public void onNetworkReachable(Core core, boolean reachable) {
	}

	@Override
	public void onNewAlertTriggered(Core core, Alert alert) {
	}

	@Override
	public void onNewMessageReaction(Core core, ChatRoom chatRoom, ChatMessage message, ChatMessageReaction reaction) {
	}

	@Override
	public void onNewSubscriptionRequested(Core core, Friend friend, String url) {
	}

	@Override
	public void onNotifyPresenceReceived(Core core, Friend friend) {
	}

	@Override
	public void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String uriOrTel, PresenceModel model) {
	}

	@Override
	public void onNotifySent(Core core, Event event, Content body) {
	}

	@Override
	public void onPreviewDisplayErrorOccurred(Core core, int errorCode) {
	}

	@Override
	public void onPublishReceived(Core core, Event event, String notifiedEvent, Content body) {
	}

	@Override
	public void onPushNotificationReceived(Core core, String payload) {
	}

	@Override
	public void onQrcodeFound(Core core, String result) {
	}

	@Override
	public void onReactionRemoved(Core core, ChatRoom chatRoom, ChatMessage message, Address address) {
	}

	@Override
	public void onReferReceived(Core core, String referTo) {
	}

	@Override
	public void onSubscribeReceived(Core core, Event event, String subscribeEvent, Content body) {
	}

	@Override
	public void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state) {
	}

	@Override
	public void onTransferStateChanged(Core core, Call transfered, Call.State callState) {
	}

	@Override
	public void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String version, String url) {
	}
}
