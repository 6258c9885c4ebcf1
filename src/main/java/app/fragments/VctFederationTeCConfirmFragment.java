/*
 * Shows the privacy terms the server asked the user to accept. Once the checkbox is ticked, it
 * asks VctService to rerun the terms procedure with privacyAccepted set. The policy URL comes from
 * the "privacyUrl" argument, and the access token comes from the AuthState saved during login.
 * termsHandler reports the outcome: success moves to the federation confirmation screen, and
 * errors are shown or handed to the base error handling. Cancel clears the saved auth state and
 * goes back.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.procedure.ProcedureClient;
import app.procedure.TermsAndConditionsProcedure;

import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;
import com.ixralin.doorentrytouch.util.FederationUtils;

import java.io.Serializable;

/**
 * Terms and Conditions confirmation Fragment
 * ---------------------------------------------------------------------------------------------
 */

public class VctFederationTeCConfirmFragment extends BaseFragment {

    private VctDrawerActivity drawerActivity;

    /**
     * Looked up near the end of onCreateView, before any click or onResume can read it.
     */
    private CheckBox privacyCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragmentFederationTecConfirm, container, false);

        // Guarantees a non-null bundle for the link built below; without a URL, the link uses the
        // default given to getString.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        applyTopPadding(rootView, false);

        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.setTitleFromResource(StringIds.federationTitle);
        drawerActivity.showBackButton();

        rootView.findViewById(ViewIds.acceptButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is only sent once the checkbox is ticked; otherwise a snackbar asks
                // for it and no request is made.
                if (!privacyCheckBox.isChecked()) {
                    drawerActivity.showSnackbar(StringIds.privacyNotAccepted);
                } else {
                    // Accept terms and conditions and federate device
                    Intent intent = new Intent(getHostActivity(), VctService.class);
                    // Reuses the terms action the start fragment sends, adding privacyAccepted, so
                    // the procedure records the acceptance rather than only checking it.
                    intent.setAction("com.ixralin.doorentrytouch.PROCEDURE_HANDLE_TeC");
                    intent.putExtra("eliotToken", FederationUtils.loadAuthState(getHostActivity()).getAccessToken());
                    intent.putExtra("privacyAccepted", true);
                    drawerActivity.setWaiting(true);
                    getHostActivity().startService(intent);
                }
            }
        });

        rootView.findViewById(ViewIds.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the saved auth state means a later attempt has to log in again before
                // it has a token.
                FederationUtils.resetAuthState(drawerActivity);
                // Simulate back button
                drawerActivity.onBackPressed();
            }
        });

        TextView view = (TextView) rootView.findViewById(ViewIds.privacyLinkText);
        // Wraps the policy URL in an underlined anchor and renders it as HTML in the link text
        // view.
        CompatibilityUtils.setHtmlText(view, "<a href="
                + getArguments().getString("privacyUrl", "") + "><u>"
                + getResources().getString(StringIds.privacyPolicyLink) + "</u></a>");

        privacyCheckBox = (CheckBox) rootView.findViewById(ViewIds.privacyCheckBox);

        // Only the terms procedure is subscribed here; the federation result is not handled by
        // this fragment.
        termsHandler.listen(getHostActivity(), "EliotHandleTermsAndConditionsProcedure");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        termsHandler.stopListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with flushQueue in onResume, the same pattern used by the start fragment's
        // handlers.
        termsHandler.startQueuing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued results are flushed first; then the checkbox is unticked on every resume, so
        // acceptance has to be given again after leaving the screen.
        termsHandler.flushQueue();

        // reset check box
        privacyCheckBox.setChecked(false);
    }

    @Override
    public String getLogTag() {
        return "VctFederationTeCConfirmFragment";
    }

    /**
     * Reports the outcome of the acceptance request sent by the accept button, and clears the
     * waiting indicator that button set.
     */
    ProcedureClient termsHandler = new ProcedureClient(getLogTag()) {

        @Override
        public void onError(Serializable state, CommResult.ErrorCode error, String errorPayload) {
            // The cast assumes the terms procedure reports a TermsStep as its state.
            TermsAndConditionsProcedure.TermsStep stat = (TermsAndConditionsProcedure.TermsStep) state;
            GraylogClient.error(getLogTag(), "Got error: " + error + " on status " + stat);

            drawerActivity.setWaiting(false);
            switch (error) {
                case e_InternalServerError:
                case e_SslHandShakeError:
                    drawerActivity.showSnackbarMessage(getString(StringIds.serverError));
                    break;
                // Clears the saved auth state, then falls through to the default handling.
                case e_TokenNotValidated:
                    FederationUtils.resetAuthState(drawerActivity);
                default:
                    manageSpecificErrorDefault(error, error);
            }
        }

        @Override
        public void onDone(Serializable state) {
            // Terms accepted, stop waiting
            drawerActivity.setWaiting(false);
            Fragment fragment = new FederationConfirmFragment();
            // Unlike the start fragment, which uses showFragment2, this screen opens the
            // confirmation through showFragmentWithMode.
            drawerActivity.showFragmentWithMode(fragment, true);
        }

        @Override
        public void onConnected() {
        }
    };
}
