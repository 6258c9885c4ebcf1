/*
 * Adds one automatic portal sign-in to portal request controllers. On e_Unauthorized, it loads the
 * remembered user from the plant database, sends a sign-in on the Portal channel and sets
 * autoLoggingIn. While that flag is set, onEvent treats events as the sign-in reply, and a
 * successful one reruns the subclass request through start4. Other errors, a missing user or a
 * repeated e_Unauthorized fall through to BaseController.onError.
 */
package app.controller;

import android.content.Context;
import android.os.Handler;

import ixralin.btcommlib.domain.restclient.btwebportal.SignResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.myhomeplay.database.MhpUser;

import api.LoginCredentials;
import api.SignApi;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.ChanType;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLink;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;

public abstract class AutoLoginController extends BaseController {

	protected Context context;
	private boolean loggingIn = false;
	private volatile boolean autoLoggingIn = false;

	public AutoLoginController(Context context) {
		super(new Handler());
		this.context = context;
	}

	@Override
	public void onEvent(final ArchiveTags.FrameType frameType, final Object payload) {
		// Outside sign-in, events take the normal path; during sign-in, payloads other than
		// SignResponse are ignored.
		if (!autoLoggingIn) {
			super.onEvent(frameType, payload);
			return;
		}
		// Got login response
		if (payload instanceof SignResponse) {
			SignResponse resp = (SignResponse) payload;
			// A failed sign-in is mapped back through ErrorCode.fromValue into onError, where
			// e_Unauthorized is not retried because loggingIn is already true.
			if (resp.c() != CommResult.ErrorCode.e_NoError.getValue()) {
				onError(new CommResult(ChanType.Rest, CommResult.ErrorCode.fromValue(resp.c())));
				return;
			}
			GraylogClient.info("VctAutoLoginController", "Logged in! so restart the controller");
			autoLoggingIn = false;
			cancelTimeout();
			unregisterChannel();
			// The flag, timer and listener are cleared before start4, so the rerun request gets a
			// fresh timer and registration.
			start4();
		}
	}

	@Override
	public void onError(CommResult commResult) {
		GraylogClient.error("VctAutoLoginController", "onError autologin(" + this.loggingIn + "): " + commResult);
		switch (commResult.getErrorCode()) {
		case e_Unauthorized: {
			// loggingIn is never reset in this class, so each instance signs in at most once.
			if (loggingIn) {
				break;
			}
			loggingIn = true;
			unregisterChannel();
			cancelTimeout();
			GraylogClient.error("VctAutoLoginController",
					"onError: Got Unauthorized so try to login");
			final PlantDataSource dbPlant = new PlantDataSource(context);
			dbPlant.open();
			final MhpUser user = dbPlant.getUser();
			dbPlant.close();
			if (user == null) {
				GraylogClient.error("VctAutoLoginController", "onError: No User remembered");
				break;
			}
			handler.post(new Runnable() {
				public void run() {
					LoginCredentials creds = new LoginCredentials();
					SocketLink chan = SocketLinkManager.getInstance().getChannel(LinkState.Portal,
							LinkLocation.None);
					setChannel(chan);
					creds.setPassword(user.getEmail());
					creds.setUsername(user.getLastName());
					creds.setLegacyAppVersion("doorentryforhometouch-android-" + VctSettings.getAppVersion(context));
					creds.setRegistrationId(VctSettings.getGcmToken(context));
					Request payload = new SignApi().signIn(creds);
					sendRequest(payload.e());
					startTimeout();
					autoLoggingIn = true;
					sendMessage(payload);
				}
			});
			return;
		}
		default:
			break;
		}
		super.onError(commResult);
	}
}
