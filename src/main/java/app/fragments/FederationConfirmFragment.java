/*
 * Confirmation screen for federating the account. Confirm sends the access token from the stored
 * federation auth state to VctService with the PROCEDURE_FEDERATE_ACCOUNT action and turns on
 * waiting. Abort resets that auth state and leaves. The result returns through the ProcedureClient
 * registered in onCreateView: success re-reads the stored user and shows its PIN, and errors are
 * sorted in onError. Events are queued while paused and flushed on resume.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.FederationUtils;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.Serializable;

import app.base.BaseFragment;
import app.database.PlantDataSource;
import app.dialogs.VctActionOkFragment;
import app.log.GraylogClient;
import app.procedure.EliotFederateAccountProcedure;
import app.procedure.ProcedureClient;
import app.permissions.CommResult;

public class FederationConfirmFragment extends BaseFragment {

    private VctDrawerActivity drawerActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(StringIds.federationConfirmLayout, container, false);
        applyTopPadding(rootView, false);
        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.setTitleFromResource(AppResourceIds.federationTitle);
        drawerActivity.showBackButton();

        View bAddEntry = rootView.findViewById(ViewIds.confirmButton);
        bAddEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fedIntent = new Intent(getHostActivity(), VctService.class);
                fedIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_FEDERATE_ACCOUNT");
                // The token is loaded from the stored auth state at click time, not when the view
                // is created.
                fedIntent.putExtra("eliotToken", FederationUtils.loadAuthState(getHostActivity()).getAccessToken());
                activityOf(FederationConfirmFragment.this).setWaiting(true);
                getHostActivity().startService(fedIntent);
            }
        });

        View bAbort = rootView.findViewById(ViewIds.abortButton);
        bAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth state is reset before leaving, so a later attempt does not reuse this
                // one's state.
                FederationUtils.resetAuthState(activityOf(FederationConfirmFragment.this));
                activityOf(FederationConfirmFragment.this).onBackPressed();
            }
        });

        procedure.listen(getHostActivity(), "VctEliotFederateAccountProcedure");

        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        procedure.stopListening();
    }

    @Override
    public void onPause(){
        super.onPause();
        procedure.startQueuing();
    }

    @Override
    public void onResume(){
        super.onResume();
        procedure.flushQueue();
    }

    @Override
    public String getLogTag(){
        return "VctFederationConfirmFragment";
    }

    /********************************************************************
     * PROCEDURES
     *******************************************************************/

    ProcedureClient procedure = new ProcedureClient(getLogTag()) {

        @Override
        public void onConnected() {
            // nothing
        }

        @Override
        public void onError(Serializable step, final CommResult.ErrorCode errCode, String specificReason) {
            final EliotFederateAccountProcedure.FederationStep mStep = (EliotFederateAccountProcedure.FederationStep)step;
            GraylogClient.error(logTag, "Got error: " + errCode + " on status " + mStep);
            activityOf(FederationConfirmFragment.this).setWaiting(false);
            // e_TokenNotValidated resets the auth state and then still reaches the generic
            // handling. Server and SSL-handshake errors show only the server-error snackbar and
            // return early. All other codes go straight to the generic handling.
            switch (errCode){
                case e_TokenNotValidated:
                    FederationUtils.resetAuthState(activityOf(FederationConfirmFragment.this));
                    break;
                case e_InternalServerError:
                case e_SslHandShakeError:
                    activityOf(FederationConfirmFragment.this).showSnackbarMessage(getString(AppResourceIds.serverError));
                    return;
                default:
                    break;
            }

            manageSpecificErrorDefault(errCode, errCode);
        }

        @Override
        public void onDone(Serializable status) {
            activityOf(FederationConfirmFragment.this).setWaiting(false);
            // The user is re-read after success so the dialog shows the PIN as stored once
            // federation completes.
            PlantDataSource db = new PlantDataSource(activityOf(FederationConfirmFragment.this));
            db.open();
            MhpUser usr = db.getUser();
            db.close();
            VctActionOkFragment vx = new VctActionOkFragment();
            vx.setTexts(getString(AppResourceIds.federationTitle), getString(AppResourceIds.federationPin, usr.getPin()), "");
            activityOf(FederationConfirmFragment.this).showFragment2(vx);
        }

    };

    /********************************************************************
     * UTILITIES
     *******************************************************************/

    /** @return VCT drawer activity **/
    private static VctDrawerActivity activityOf(FederationConfirmFragment frag) { return frag.drawerActivity; }

}
