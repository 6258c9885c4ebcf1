/*
 * Shows the stored user's federation PIN and an opt-out link, and lets the user delete the
 * federation through a two-step confirmation. The delete button opens ResultDialogFragment with
 * this fragment as target and request code 100. The answer reaches onActivityResult, which only
 * stores it in pendingResult; onResume then acts on it, and RESULT_OK starts VctService with the
 * PROCEDURE_DELETE_FEDERATION action. The procedure's outcome returns through a ProcedureClient
 * registered in onCreateView, queued while paused and flushed on resume.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;
import com.ixralin.doorentrytouch.util.FederationUtils;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.Serializable;

import app.base.BaseFragment;
import app.database.PlantDataSource;
import app.dialogs.VctActionOkFragment;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.procedure.DeleteFederationProcedure;
import app.procedure.ProcedureClient;

public class FederatedFragment extends BaseFragment {

    /**
     * Integer.MIN_VALUE marks that no dialog answer is pending. onResume resets it after handling,
     * so each answer is acted on once.
     */
    private int pendingResult = Integer.MIN_VALUE;
    private VctDrawerActivity drawerActivity;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GraylogClient.debug("VctFederatedFragment", "onActivityResult Got Result: " + resultCode);
        // Only request code 100, the delete confirmation, is recorded; other codes are ignored.
        switch (requestCode) {
            case 100:
                pendingResult = resultCode;
                break;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(StringIds.federatedLayout, container, false);
        TextView txtPin = (TextView) rootView.findViewById(ViewIds.pinText);
        applyTopPadding(rootView, false);
        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.setTitleFromResource(AppResourceIds.federationTitle);
        drawerActivity.showBackButton();

        // The stored user is read once to decide whether to stay and to fill in the PIN.
        PlantDataSource plantDataSource = new PlantDataSource(drawerActivity);
        plantDataSource.open();
        MhpUser user = plantDataSource.getUser();
        plantDataSource.close();
        // A disabled user triggers a back navigation, but the rest of the view is still filled in
        // and returned.
        if(!user.getEnabled()){
            drawerActivity.onBackPressed();
        }
        txtPin.setText(getString(AppResourceIds.federationPin, user.getPin()));
        TextView txtSettings = (TextView) rootView.findViewById(ViewIds.optOutText);

        // The opt-out URL is concatenated into an anchor tag, and the %s receives the localised
        // link text before the HTML is set on the view.
        CompatibilityUtils.setHtmlText(txtSettings, String.format("<a href=\"" + FederationUtils.getOptOutUrl(drawerActivity) + "\">%s</a>", getString(AppResourceIds.optOutLink)));
        Button bDel = (Button) rootView.findViewById(ViewIds.deleteFederationButton);
        bDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultDialogFragment rx = new ResultDialogFragment();
                // Setting this fragment as target with request code 100 is what routes the
                // dialog's answer back to onActivityResult.
                activityOf(FederatedFragment.this).showFragmentWithTarget(rx, false, FederatedFragment.this, 100);
            }
        });

        // Registered here and released in onDestroy.
        procedure.listen(getHostActivity(), "VctDeleteEliotFederationProcedure");

        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        GraylogClient.debug("VctFederatedFragment", "onDestroy");
        procedure.stopListening();
    }

    @Override
    public void onPause(){
        super.onPause();
        GraylogClient.debug("VctFederatedFragment", "onPause");
        procedure.startQueuing();
    }

    @Override
    public void onResume(){
        super.onResume();
        GraylogClient.debug("VctFederatedFragment", "onResume result: " + pendingResult);
        // Queued procedure events are delivered before any new delete request is started below.
        procedure.flushQueue();
        if(pendingResult == Integer.MIN_VALUE)
            return;
        // RESULT_OK starts deletion, RESULT_CANCELED does nothing, and any other code is only
        // logged.
        switch(pendingResult) {
            case Activity.RESULT_OK:
                Intent delIntent = new Intent(getHostActivity(), VctService.class);
                delIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_DELETE_FEDERATION");
                drawerActivity.setWaiting(true);
                getHostActivity().startService(delIntent);
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                GraylogClient.warn("VctFederatedFragment", "Unexpected result: " + pendingResult);
        }
        pendingResult = Integer.MIN_VALUE;
    }

    @Override
    public String getLogTag(){
        return "VctFederatedFragment";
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
            // The cast assumes the step comes from the delete-federation procedure.
            final DeleteFederationProcedure.FederationStep mStep = (DeleteFederationProcedure.FederationStep)step;
            GraylogClient.error(logTag, "Got error: " + errCode + " on status " + mStep);
            activityOf(FederatedFragment.this).setWaiting(false);
            switch (errCode){
                case e_InternalServerError:
                    activityOf(FederatedFragment.this).showSnackbarMessage(getString(AppResourceIds.serverError));
                    break;
                // If the federation is already gone, the screen simply closes.
                case e_BsFederationAlreadyDeleted:
                    activityOf(FederatedFragment.this).onBackPressed();
                    break;
                default:
                    manageSpecificErrorDefault(errCode, errCode);
            }
        }

        @Override
        public void onDone(Serializable status) {
            activityOf(FederatedFragment.this).setWaiting(false);
            VctActionOkFragment vx = new VctActionOkFragment();
            // The third text is empty.
            vx.setTexts(getString(AppResourceIds.federationTitle), getString(AppResourceIds.federationDeleted), "");
            activityOf(FederatedFragment.this).showFragment2(vx);
        }

    };

    /********************************************************************
     * UTILITIES
     *******************************************************************/

    /** @return VCT drawer activity **/
    private static VctDrawerActivity activityOf(FederatedFragment frag) { return frag.drawerActivity; }

}
