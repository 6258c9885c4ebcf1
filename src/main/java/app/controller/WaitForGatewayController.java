/*
 * Waits for the app's network monitor to report a gateway through MONITOR_STATE_CHANGED broadcasts
 * instead of a socket reply. The receiver is registered when the first listener is added and
 * unregistered when that listener is removed. start4 checks Wi-Fi, then after the configured delay
 * restarts the monitor with the desired gateway. A Done state reports a gateway carrying the MAC
 * the store found; an Error state stops the search and reports a mapped failure. No timeout is
 * started, so the outcome depends on these broadcasts alone.
 */
package app.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import app.log.GraylogClient;
import app.monitor.NetworkSelector;
import app.network.NetworkUtils;
import app.permissions.CommResult;

import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.myhomeplay.database.MhpGateway;

/**
 * Controller that waits for the gateway monitor to find a gateway
 */
public class WaitForGatewayController extends BaseController {

	private MhpGateway gateway = null;
	private int delay = 0;
	private Context context;
	/**
	 * Holds the last state from a broadcast, or the store's snapshot taken in start4.
	 */
	private NetworkSelector.MonitorState monitorState = NetworkSelector.MonitorState.NotMonitoring;

	BroadcastReceiver monitorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (!"com.ixralin.doorentrytouch.network.MONITOR_STATE_CHANGED".equals(intent.getAction()))
				return;
			// Only Error and Done lead to a result; other states only update monitorState.
			monitorState = (NetworkSelector.MonitorState) intent.getSerializableExtra("status");
			GraylogClient.debug("VctWaitForGatewayController", "Got new monitor state: " + monitorState);
			switch (monitorState) {
			case Error: {
				NetworkSelector.ErrorReason errorCode = (NetworkSelector.ErrorReason) intent.getSerializableExtra("error_code");
				stopGatewaySearch();
				CommResult.ErrorCode reason = CommResult.ErrorCode.e_NotFound;
				// A null or unmatched error_code keeps e_NotFound; for example, MultipleGateways
				// gives e_MultipleGatewaysOnThisNetwork and OnlySlaves gives e_OnlySlaves.
				if (NetworkSelector.ErrorReason.MultipleGateways.equals(errorCode))
					reason = CommResult.ErrorCode.e_MultipleGatewaysOnThisNetwork;
				if (NetworkSelector.ErrorReason.OnlySlaves.equals(errorCode))
					reason = CommResult.ErrorCode.e_OnlySlaves;
				notifyFailure(reason, null);
				break;
			}
			case Done:
				// A configured gateway gets the found MAC written into that same object, which is
				// then reported; without one, a new MhpGateway carries the MAC.
				MhpGateway gtw = gateway;
				if (gtw == null)
					gtw = new MhpGateway();
				gtw.setMac(VctApplication.getStoreInstance().getFoundMac());
				notifyResult(CommResult.ErrorCode.e_NoError, gtw, null);
				break;
			default:
				break;
			}
		}
	};

	public WaitForGatewayController(Context context) {
		super(new Handler());
		this.context = context;
	}

	@Override
	public String getName() {
		return "VctWaitForGatewayController";
	}

	@Override
	protected boolean isValid(Object payload) {
		return true;
	}

	/**
	 * Sets the gateway to look for and the delay before the search starts
	 */
	public void configure(MhpGateway gateway, int delay) {
		this.gateway = gateway;
		this.delay = delay;
	}

	public void startGatewaySearch() {
		GraylogClient.debug("VctWaitForGatewayController" , "startGtwSearching() Start");
		// Monitoring is stopped before the desired gateway is set, then refreshed.
		VctApplication.getStoreInstance().stopMonitoring();
		VctApplication.getStoreInstance().setDesiredGateway(this.gateway);
		VctApplication.getStoreInstance().refreshMonitor();
	}

	public void stopGatewaySearch() {
		GraylogClient.debug("VctWaitForGatewayController" , "stopGtwSearching()");
		VctApplication.getStoreInstance().stopMonitoring();
	}

	@Override
	public void removeListener(ControllerListener listener) {
		super.removeListener(listener);
		// The receiver is unregistered only when no listener remains, so removing an instance
		// other than the held one leaves it registered.
		if (this.listener == null) {
			this.context.unregisterReceiver(monitorReceiver);
		}
	}

	@Override
	public void addListener(ControllerListener listener) {
		// Registration happens only while no listener is held, so swapping one listener for
		// another does not register the receiver twice.
		if (this.listener == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ixralin.doorentrytouch.network.MONITOR_STATE_CHANGED");
			if (Build.VERSION.SDK_INT >= 33) {
				// 4 = Context.RECEIVER_NOT_EXPORTED
				this.context.registerReceiver(monitorReceiver, filter,4);
			} else {
				this.context.registerReceiver(monitorReceiver, filter);
			}
		}
		super.addListener(listener);
	}

	@Override
	public void start4() {
		// Without Wi-Fi, the failure is reported at once on the calling thread; otherwise the
		// search starts on the handler after delay milliseconds.
		if (!NetworkUtils.isWifiConnected2(context)) {
			notifyFailure(CommResult.ErrorCode.e_ConnNotAvailable, null);
		}
		else {
			monitorState = VctApplication.getStoreInstance().getState();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startGatewaySearch();
				}
			}, delay);
		}
	}


}
