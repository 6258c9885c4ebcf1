/*
 * Shows a pending plant invitation and lets the user accept or decline it by starting the matching
 * procedure action on VctService with the plant and invitation ids. Results come back through the
 * invitationProcedure client, registered under the accept/decline procedure name in onCreate and
 * stopped in onDestroy. Back is disabled while the screen is shown; a successful procedure
 * restores standard back and leaves the screen, while most errors end on a dialog or the login.
 * The invitation is saved as JSON and restored from saved state, and it must be set before
 * onCreateView reads it.
 */
package app.telrodor.userupdate;

import app.procedure.ProcedureClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;
import app.log.GraylogClient;
import app.permissions.CommResult;
import api.UserInvitationInfo;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;

import java.io.Serializable;

public class InvitationFragment extends BaseFragment {

	private UserInvitationInfo invitation = null;
	private VctDrawerActivity activity4;

	public void setInvitation(UserInvitationInfo invitation) {
		this.invitation = invitation;
	}

	/**
	 * Built as a field initializer, so getLogTag runs while the fragment is being constructed; it
	 * returns a constant, so the tag is available then.
	 */
	ProcedureClient invitationProcedure = new ProcedureClient(getLogTag()) {

		@Override
		public void onDone(Serializable obj) {
			activity4.setWaiting(false);
			// Back was disabled in onCreateView; it is restored first so the following back press
			// can leave this screen.
			setBackType(BackType.standard);
			activity4.onBackPressed();
		}

		@Override
		public void onError(Serializable obj, CommResult.ErrorCode errorCode, String errorMsg) {

			activity4.setWaiting(false);

			switch (errorCode) {

			// Both codes end on the invitation-not-found texts.
			case e_NotFound:
			case e_BadRequest:
				manageSpecificErrorWithMessages(errorCode, errorCode, ErrorAction.GOTO_LOGIN_OK,
						new String[] { getString(StringIds.invitation_not_found_title),
								getString(StringIds.invitation_not_found_message) });
				return;

			default:
				// A code the default handler does not take falls out of the switch into the
				// logging below.
				if (manageSpecificErrorDefault(errorCode, errorCode))
					return;
			}
			// any remaining real error is logged and leads back to the login
			if (CommResult.ErrorCode.e_NoError.matches(errorCode)) {
				GraylogClient.error(logTag, "Got error: " + errorCode + "/" + errorMsg.toString() + " and don't know what to do");
			} else {
				GraylogClient.error(logTag, "Error: " + errorCode + "/" + errorMsg.toString());
				manageError("Error: " + errorCode + "/" + errorMsg.toString(), ErrorAction.GOTO_LOGIN);
			}
		}

		@Override
		public void onConnected() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		invitationProcedure.listen(getHostActivity(), "VctAcceptDeclineInvitationProcedure");

		// Restores the JSON written by onSaveInstanceState, so the invitation survives recreation
		// without setInvitation being called again.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("invitation")) {
				invitation = new UserInvitationInfo(savedInstanceState.getString("invitation"));
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResourceIds.fragment_invitation, container, false);
		setPaddingEnabled(true);
		uppercaseTitle(view);
		// Back stays disabled until the procedure reports done, so the user cannot leave by back
		// before answering.
		setBackType(BackType.disabled);

		activity4 = (VctDrawerActivity) getHostActivity();

		TextView percBox = (TextView) view.findViewById(ViewIds.invitation_text);
		// The %PLANT% placeholder in the message resource is replaced with the plant name before
		// the text is rendered as HTML.
		String text1 = getString(StringIds.invitation_message).replace("%PLANT%", invitation.getPlantName());
		CompatibilityUtils.setHtmlText(percBox, text1);

		// Accetta
		View accept = view.findViewById(ViewIds.btn_confirm);
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent procedureIntent = new Intent(getHostActivity(), VctService.class);
				procedureIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_ACCEPT_INVITATION");
				procedureIntent.putExtra("plantId", invitation.getPlantId());
				procedureIntent.putExtra("invitationId", invitation.getInvitationId());
				getHostActivity().startService(procedureIntent);
				activity4.setWaiting(true);
			}
		});

		// Rifiuta
		View decline = view.findViewById(ViewIds.btn_decline);
		decline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent procedureIntent = new Intent(getHostActivity(), VctService.class);
				procedureIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_DECLINE_INVITATION");
				procedureIntent.putExtra("plantId", invitation.getPlantId());
				procedureIntent.putExtra("invitationId", invitation.getInvitationId());
				getHostActivity().startService(procedureIntent);
				activity4.setWaiting(true);
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		invitationProcedure.stopListening();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Queuing starts on pause and the queue is flushed in onResume, so the two calls stay
		// paired across the lifecycle.
		invitationProcedure.startQueuing();
	}

	@Override
	public void onResume() {
		super.onResume();
		invitationProcedure.flushQueue();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("invitation", invitation.toJson());
	}

	@Override
	public String getLogTag() {
		return "VctInvitationFragment";
	}
}
