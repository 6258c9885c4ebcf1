/*
 * Runs the forgot-password screen: the confirm button checks the email field, asks a
 * ForgotPasswordController to request a reset for that address and turns on the activity's waiting
 * state. The fragment registers itself as the controller's listener, so the reply comes back
 * through onFrame for a REST frame or through handleError for a failure, and each path clears the
 * waiting state. The state field links request to reply, so a reply shows the reset-password
 * dialog only after a request was sent from this screen. The controller is created and attached in
 * onCreateView and detached in onDestroyView.
 */
package app.telrodor.userupdate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import app.base.BufferedFragment;
import app.dialogs.VctActionOkFragment;
import app.log.GraylogClient;
import app.mhp.ForgotPasswordController;
import app.permissions.ChanType;
import app.permissions.CommResult;
import app.validation.ArchiveTags;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.widget.AutoCompleteEmailEditTextErr;

public class ForgotPasswordFragment extends BufferedFragment {

	private enum ForgotPasswordState {
		nostate, waitForResetPwd, ended
	}

	private AutoCompleteEmailEditTextErr emailField = null;

	private ImageButton submitButton = null;

	private VctDrawerActivity activity3;

	private ForgotPasswordController presenter = null;

	/**
	 * Starts at nostate so a reply that arrives before the button is pressed shows no dialog.
	 */
	private ForgotPasswordState state = ForgotPasswordState.nostate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResourceIds.fragment_forgot_password, container, false);
		setPaddingEnabled(true);

		uppercaseTitle(view);

		activity3 = (VctDrawerActivity) getHostActivity();

		emailField = (AutoCompleteEmailEditTextErr) view.findViewById(ViewIds.email_field);
		// Pressing Go on the keyboard reuses the button's click handler, so validation and sending
		// stay in one place; submitButton is assigned below, before any editor action can fire.
		emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					hideKeyboard();
					submitButton.performClick();
					return true;
				}
				return false;
			}
		});

		submitButton = (ImageButton) view.findViewById(ViewIds.btn_confirm);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// check that the email is valid before sending the request
				emailField.setNormalBackground();
				// Format is checked before the other input check, so a malformed address gets the
				// check_email snackbar rather than invalid_input; either failure returns without
				// sending anything.
				if (!emailField.isValidEmail()) {
					activity3.showSnackbar(StringIds.check_email);
					return;
				}
				if (!emailField.isValidInput()) {
					activity3.showSnackbar(StringIds.invalid_input);
					return;
				}
				presenter.requestPasswordReset(emailField.getText().toString());
				// Set after the request so both reply handlers know a reset is pending and show
				// the dialog.
				state = ForgotPasswordState.waitForResetPwd;
				activity3.setWaiting(true);
			}
		});

		View btnBack = view.findViewById(ViewIds.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity3.onBackPressed();
			}
		});

		presenter = new ForgotPasswordController();
		presenter.notifyController();
		presenter.addListener(this);

		return view;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.removeListener(this);
		presenter.removeController();
	}

	@Override
	public String getLogTag() {
		return "VctForgotPasswordFragment";
	}

	private void showResetPasswordDialog() {
		VctActionOkFragment dialog = new VctActionOkFragment();
		dialog.setTexts(
				getResources().getString(StringIds.reset_password_title), 
				getResources().getString(StringIds.reset_password_message), 
				null);
		((VctDrawerActivity) getHostActivity()).showFragment2(dialog);
	}

	@Override
	public void handleError(CommResult res) {
		activity3.setWaiting(false);
		// Failures that do not come from the REST channel, including a missing channel type, are
		// only logged and leave the screen as it is.
		if (res.getChanType() == null || !res.getChanType().equals(ChanType.Rest)) {
			GraylogClient.error("VctForgotPasswordFragment",
					"Error Unmanaged error: " + res);
			return;
		}

		GraylogClient.error("VctForgotPasswordFragment",
				"Error received: " + res.toString());

		// An internal server error shows the server error title with the check_email text and goes
		// back; each later step is skipped as soon as a handler reports that it took the error.
		if (manageSpecificErrorWithMessages(res.getErrorCode(), CommResult.ErrorCode.e_InternalServerError,
				ErrorAction.GOTO_BACK, new String[] { getResources().getString(StringIds.server_error_title),
						getResources().getString(StringIds.check_email) }))
			return;

		if (manageSpecificError(res.getErrorCode(), res.getErrorCode(), ErrorAction.GOTO_BACK))
			return;

		if (res.isUnmanaged()) {
			manageError("Error: " + res, ErrorAction.GOTO_BACK);
			return;
		}

		// An error that no handler took while a request is pending still ends on the same
		// reset-password dialog as a success.
		switch (state) {
		case waitForResetPwd:
			showResetPasswordDialog();
			break;

		case nostate:
		default:
			break;
		}
	}

	@Override
	public void onFrame(ArchiveTags.FrameType type, Object obj) {

		switch (type) {
		case Rest:
			activity3.setWaiting(false);
			switch (state) {
			case waitForResetPwd:
				showResetPasswordDialog();
				break;

			case nostate:
			default:
				break;
			}
			break;

		default:
			GraylogClient.warn("VctForgotPasswordFragment",
					"Unmanaged Type: " + type.toString());
			break;
		}

	}
}
