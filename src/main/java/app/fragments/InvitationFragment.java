/*
 * Collects an email address twice and asks the background service to run the invite-account
 * procedure for the current plant. The button handler normalizes both fields, validates the email,
 * checks that the two match, then sends a PROCEDURE_INVITE_ACCOUNT intent with the plant's
 * technology and the email and turns on the waiting state. invitationProcedure receives the
 * outcome from onCreateView until onDestroyView; callbacks that arrive while paused are queued and
 * delivered on resume. Its error and done callbacks end the wait and show a snackbar or a
 * confirmation screen.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.widget.EditTextErr;
import com.ixralin.myhomeplay.database.MhpPlant;
import app.base.BaseFragment;
import app.dialogs.VctActionOkFragment;
import app.log.GraylogClient;
import app.permissions.CommResult.ErrorCode;
import app.procedure.ProcedureClient;

import java.io.Serializable;

public class InvitationFragment extends BaseFragment {
    private VctDrawerActivity drawerActivity;

    private EditTextErr confirmField = null;
    private EditTextErr emailField = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.vct_invitation_fragment_layout, container, false);

        applyTopPadding(rootView, false);
        setDrawerEnabled(true);

        drawerActivity = (VctDrawerActivity) getHostActivity();

        drawerActivity.setTitleFromResource(R.string.vct_invitation_title);
        drawerActivity.showBackButton();

        confirmField = (EditTextErr) rootView.findViewById(R.id.svSignInAccountFirstNameEditText);
        emailField = (EditTextErr) rootView.findViewById(R.id.svSignInAccountFirstNameEditText1);

        rootView.findViewById(R.id.mInvitaionBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are normalized before any check, so the comparison below uses the
                // cleaned text.
                emailField.normalizeText();
                confirmField.normalizeText();

                if(!emailField.isValidEmail()) {
                    emailField.setErrorBackground();
                    drawerActivity.showSnackbar(R.string.vct_invalid_email);
                    return;
                }
                // ""+ turns each field's text into a String so equals compares contents; only the
                // email is validated, and the confirmation must match it exactly.
                if(!(""+ confirmField.getText()).equals(""+emailField.getText())) {
                    confirmField.setErrorBackground();
                    drawerActivity.showSnackbar(R.string.vct_emails_not_matching);
                    return;
                }

                MhpPlant pl = VctSettings.getCurrentPlant(getHostActivity());

                // With no current plant the click does nothing and no waiting state starts.
                if (pl == null) {
                    return;
                }

                Intent intent = new Intent(getHostActivity(), VctService.class);
                intent.setAction("com.ixralin.doorentrytouch.PROCEDURE_INVITE_ACCOUNT");
                intent.putExtra("plant", pl.getTechnology());
                intent.putExtra("email", ""+emailField.getText());
                getHostActivity().startService(intent);
                // The wait lasts until invitationProcedure reports an error or done.
                drawerActivity.setWaiting(true);
            }
        });

        invitationProcedure.listen(getHostActivity(), "VctInvitationProcedure");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        invitationProcedure.stopListening();
    }

    /**
     * Created when the fragment is constructed; getLogTag returns a constant, so it is usable
     * before any view exists.
     */
    ProcedureClient invitationProcedure = new ProcedureClient(getLogTag()) {

        @Override
        public void onConnected() {

        }

        @Override
        public void onError(Serializable pState, ErrorCode pCode, String pDescription) {
            GraylogClient.error(logTag, "Got error: " + pCode);
            drawerActivity.setWaiting(false);
            // A disabled user and an already-associated user both mark the email field and show
            // the same snackbar.
            if (pCode.isCode(ErrorCode.e_UserDisabled)) {
                emailField.setErrorBackground();
                drawerActivity.showSnackbar(R.string.vct_invitation_user_error);
                return;
            }

            if (pCode.isCode(ErrorCode.e_UserAlreadyAssociated)) {
                emailField.setErrorBackground();
                drawerActivity.showSnackbar(R.string.vct_invitation_user_error);
                return;
            }

            // The base class handles shared codes first; true means it did and nothing more is
            // shown.
            if (manageSpecificErrorDefault(pCode, pCode)) {
                return;
            }

            // e_NoError reaching this point only ends the wait; any other code shows its raw code
            // and description.
            if (!pCode.isCode(ErrorCode.e_NoError)) {
                GraylogClient.warn(logTag, "Error Received from portal: " + pCode + " " + pDescription);
                drawerActivity.showSnackbarMessage("Error Received from portal: " + pCode + " " + pDescription);
            }
        }

        @Override
        public void onDone(Serializable pState) {
            // On success this screen is replaced by a confirmation fragment with title, message
            // and detail.
            drawerActivity.setWaiting(false);
            VctDrawerActivity act = (VctDrawerActivity) getHostActivity();
            VctActionOkFragment fr = new VctActionOkFragment();
            fr.setTexts(getString(R.string.vct_invitation_title),
                    getString(R.string.vct_invitation_done_message),
                    getString(R.string.vct_invitation_done_detail));
            act.showFragment2(fr);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Callbacks that arrive while paused are held until flushQueue in onResume delivers them.
        invitationProcedure.startQueuing();
    }

    @Override
    public void onResume() {
        super.onResume();
        invitationProcedure.flushQueue();
    }

    @Override
    public String getLogTag() {
        return "VctInvitationFragment";
    }
}
