/*
 * Logs in again, as soon as the view is built, with the user stored in the plant database by
 * starting the login procedure action on VctService, then routes the procedure's outcome. A done
 * state goes home; a failure during the doLogin step either opens the terms-and-conditions or
 * change-password screen, or records the error as extras on the host activity's intent and goes
 * back. A waiting invitation reported during the getInvitationPerUser step opens
 * InvitationFragment. The loginProcedure client is registered in onCreate, queues while paused,
 * flushes on resume and stops listening in onDestroy.
 */
package app.telrodor.userupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import api.UserInvitationInfo;
import api.UserProfile;
import app.base.BaseFragment;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.procedure.LoginProcedure;
import app.procedure.ProcedureClient;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.Serializable;

public class LoginFragment extends BaseFragment {

	private VctDrawerActivity activity5;
	private boolean rememberMe = false;
	private String username = "";
	private String password = "";

	ProcedureClient loginProcedure = new ProcedureClient(getLogTag()) {

		@Override
		public void onDone(Serializable obj) {
			LoginProcedure.LoginState loginState = (LoginProcedure.LoginState) obj;
			GraylogClient.info(logTag, "onProcedureDone on state: " + loginState);
			// Only the done state leads anywhere; any other state reported as done is just logged.
			switch (loginState) {
			case done:
				goToHome(getHostActivity());
				break;
			default:
				break;
			}

		}

		@Override
		public void onError(Serializable obj, CommResult.ErrorCode errorCode, String errorMsg) {
			LoginProcedure.LoginState loginState = (LoginProcedure.LoginState) obj;
			GraylogClient.error(logTag, "manageError on state: " + loginState + " err: " + errorCode + "/" + errorMsg);

			switch (loginState) {

			case getInvitationPerUser:
				switch (errorCode) {
				case e_InvitationsWaiting:
					// With this code the error message carries the invitation data, which
					// UserInvitationInfo parses.
					UserInvitationInfo invitation = new UserInvitationInfo(errorMsg);
					InvitationFragment invitationFragment = new InvitationFragment();
					invitationFragment.setInvitation(invitation);
					activity5.showFragment2(invitationFragment);
					return;
				default:
					break;
				}
				// Other codes in this state fall through to the generic handling below.
				break;

			case doLogin:
				switch (errorCode) {


				case e_NetworkError:
				case e_ConnNotAvailable:
				case e_GenericError:
					// These extras go on the host activity's intent, and the back press after the
					// switch then leaves this screen; codes with no case of their own just go
					// back.
					getHostActivity().getIntent().putExtra("error_res", StringIds.error_connection);
					break;

				case e_Timedout:
				case e_ServiceUnavailable:
					getHostActivity().getIntent().putExtra("error_res", StringIds.error_timeout);
					break;

				case e_userComingFromMyHomePlay:
				case e_contractExpired:
					GraylogClient.debug(logTag, "Contract is expired");
					VctDrawerActivity vctactivity = (VctDrawerActivity) getHostActivity();
					TermsAndConditionsFragment T = new TermsAndConditionsFragment();
					// The stored password is passed on together with a freshly built profile and
					// fixed flags.
					T.setArguments(new UserProfile(), true, password, false, true);
					vctactivity.showFragment2(T);
					return;
				case e_InvalidPassword:
				case e_Unauthorized:
				case e_NotFound:
					GraylogClient.error(logTag, "Invalid userd or pwd");
					getHostActivity().getIntent().putExtra("invalid_pwd", true);
					break;
				case e_SslHandShakeError:
					getHostActivity().getIntent().putExtra("error_res", StringIds.error_ssl_handshake);
					break;
				case e_SslDateTimeError:
					getHostActivity().getIntent().putExtra("error_res", StringIds.error_ssl_date_time);
					break;
				case e_UserDisabled:
					GraylogClient.error(logTag, "User disabled");
					getHostActivity().getIntent().putExtra("disabled_user", true);
					try {
						// The message is expected to hold minutes, e.g. "15" becomes the extra
						// "15"; anything that is not an integer throws and the minutes are left
						// out while disabled_user stays set.
						int timeToWait = Integer.parseInt(errorMsg);
						getHostActivity().getIntent().putExtra("disabled_user_min", "" + timeToWait);
					} catch (Exception ex) {
						// minutes are left out when the message is not a number
					}
					break;
				case e_passwordExpired:
					GraylogClient.debug(logTag, "PWD Expired Management");
					VctDrawerActivity vctactivity3 = (VctDrawerActivity) getHostActivity();
					ChangePasswordFragment C2 = new ChangePasswordFragment();
					C2.setOldPassword(password);
					vctactivity3.showFragment2(C2);
					return;
				default:
					break;
				}

				// Every doLogin error ends either here or on a new screen, so none of them reaches
				// the generic handling below.
				activity5.onBackPressed();
				return;

			default:
				break;
			}

			if (manageSpecificErrorDefault(errorCode, errorCode))
				return;

			// any remaining real error is logged and leads back to the login
			if (CommResult.ErrorCode.e_NoError.matches(errorCode)) {
				GraylogClient.error(logTag, "Got error: " + errorCode + "/" + errorMsg + " and don't know what to do");
			} else {
				GraylogClient.error(logTag, "Error: " + errorCode + "/" + errorMsg);
				manageError("Error: " + errorCode + "/" + errorMsg, ErrorAction.GOTO_LOGIN);
			}

		}

		@Override
		public void onConnected() {

			// Returns without starting when there is no service or a login is already running, so
			// a repeated call does not start a second procedure.
			if (service == null)
				return;
			if (this.isRunning()) {
				GraylogClient.debug(logTag, "Login procedure already started!");
				return;
			}

			GraylogClient.debug(logTag, "Start Login Procedure!");
			Intent procedureIntent = new Intent(getHostActivity(), VctService.class);
			procedureIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_LOGIN");
			procedureIntent.putExtra("uid", username);
			procedureIntent.putExtra("pw", password);
			procedureIntent.putExtra("remember", rememberMe);
			getHostActivity().startService(procedureIntent);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginProcedure.listen(getHostActivity(), "VctLoginProcedure");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResourceIds.fragment_login, container, false);
		setPaddingEnabled(true);
		activity5 = (VctDrawerActivity) getHostActivity();
		activity5.setTitleFromResource(StringIds.login_title);
		activity5.resetNavigationButtons();

		PlantDataSource source = new PlantDataSource(getHostActivity());
		source.open();
		MhpUser mhpUser = source.getUser();
		source.close();

		// Without a stored user there is nothing to log in with, so the screen is left at once.
		if (mhpUser == null) {
			activity5.onBackPressed();
			return view;
		}

		username = mhpUser.getLastName();
		password = mhpUser.getEmail();
		rememberMe = mhpUser.getAdmin();

		// Called directly rather than waiting for a connection callback; the checks inside it
		// decide whether the login actually starts.
		loginProcedure.onConnected();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loginProcedure.stopListening();
	}

	@Override
	public void onPause() {
		super.onPause();
		loginProcedure.startQueuing();
	}

	@Override
	public void onResume() {
		super.onResume();
		loginProcedure.flushQueue();
	}

	@Override
	public String getLogTag() {
		return "VctLoginFragment";
	}

}
