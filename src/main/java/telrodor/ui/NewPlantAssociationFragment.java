/*
 * Drives the new-plant association screen. When the procedure client connects, it starts the
 * association in VctService or replays the current step of a run already in progress. Each
 * AssociationStep from onRunning maps to a status string and a progress-bar value, and each error
 * maps to an error screen and follow-up action. A broadcast receiver, registered only between
 * onResume and onPause, opens the fixed-IP screen when the network monitor reports FixedIpWait.
 * Procedure events are queued while paused and flushed on resume. On completion it shows the
 * gateway-connected screen and records that the tutorial has been shown.
 */
package telrodor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.widget.VctProgressBar;
import com.ixralin.myhomeplay.database.MhpGateway;

import app.base.BaseFragment;
import app.log.GraylogClient;
import app.monitor.NetworkSelector.MonitorState;
import app.permissions.CommResult.ErrorCode;
import app.procedure.AssociateNewPlantProcedure.AssociationStep;
import app.procedure.ProcedureClient;

public class NewPlantAssociationFragment extends BaseFragment {
    private TextView statusText;
    private VctProgressBar progressBar;
    /**
     * Last step shown through onRunning, or waitForWifi set just before a new run starts.
     */
    private AssociationStep state;
    /**
     * Loaded in onCreateView; when non-null, errors lead to the homepage instead of retry or
     * logout.
     */
    private MhpGateway gateway = null;
    private BroadcastReceiver monitorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; only the monitor state action is handled.
            if (intent == null) {
            } else if ("com.ixralin.doorentrytouch.network.MONITOR_STATE_CHANGED".equals(intent.getAction())) {
                // The "status" extra carries the MonitorState; openFixedIpScreen acts only on
                // FixedIpWait.
                MonitorState status = (MonitorState) intent.getSerializableExtra("status");
                openFixedIpScreen(status);
            }
        }
    };

    /**
     * getLogTag runs while this field initialises, so the client gets the fixed tag returned at
     * the end of the class.
     */
    ProcedureClient procedure = new ProcedureClient(getLogTag()) {

        @Override
        public void onError(Serializable detail, ErrorCode code, String description) {
            AssociationStep step = (AssociationStep) detail;
            // Defaults to retry or logout and becomes homepage once a current gateway exists, e.g.
            // when associating again from an already configured app.
            ErrorAction action = ErrorAction.GOTO_RETRY_OR_LOGOUT;
            if (gateway != null) {
                action = ErrorAction.GOTO_HOMEPAGE;
            }
            GraylogClient.error(logTag, "manageError on state: " + step + " err: " + code + "/" + description);

            // A failure while waiting for Wi-Fi always shows the Wi-Fi error, whatever the code.
            switch (step) {
                case waitForWifi:
                    manageGenericError(getString(R.string.wifi_error_title), getString(R.string.wifi_error_message), action);
                    return;
                default:
                    break;
            }

            // default error 
            if (manageSpecificErrorDefault(code, ErrorCode.e_Unauthorized)) {
                return;
            }
            // gateway lookup states
            if ((step == AssociationStep.lookForGateway) || (step == AssociationStep.waitForGateway)) {
                if (manageSpecificErrorWithMessages(code, ErrorCode.e_NotFound, action, new String[] {getString(R.string.gateway_not_found_title),
                        getString(R.string.gateway_not_found_message)})) {
                    return;
                }
            }

            // unique error (per state)
            if (step == AssociationStep.waitForAssociation && code.matches(ErrorCode.e_NACK)) {
                if (description != null && description.contains("refused")) {
                    manageGenericError(getResources().getString(R.string.association_error_title),
                            getResources().getString(R.string.association_refused_message), action);
                } else {
                    manageGenericError(getResources().getString(R.string.association_error_title),
                            getResources().getString(R.string.association_nack_message), action);
                }
                return;
            }
            // gateway not presented
            if (code.matches(ErrorCode.e_GatewayNotPresented)) {
                manageGenericError(getResources().getString(R.string.gateway_not_presented_title),
                        getResources().getString(R.string.gateway_not_presented_message), action);
                return;
            }
            // no specific error found...
            if (manageSpecificError(code, code, action)) {
                return;
            }
            // generic
            manageError("Error: " + code + "/" + description, action);

        }


        @Override
        public void onRunning(Serializable detail) {
            // A null detail carries no step, so neither the UI nor state changes.
            if (detail == null) return;
            AssociationStep step = (AssociationStep) detail;
            GraylogClient.info(logTag, "onNewRunningStatus: " + step);

            // Only waitForWifi and lookForGateway run with an indeterminate bar; the later steps
            // set fixed percentages, rising from 30 at registerNewPlant to 100 at done.
            boolean indeterminate = false;
            switch (step) {
                case waitForWifi:
                    statusText.setText(R.string.status_wait_for_wifi);
                    indeterminate = true;
                    break;
                case lookForGateway:
                    statusText.setText(R.string.status_look_for_gateway);
                    indeterminate = true;
                    break;
                case registerNewPlant:
                    statusText.setText(R.string.status_register_new_plant);
                    progressBar.setProgress(30);
                    break;
                case createGateway:
                    statusText.setText(R.string.status_create_gateway);
                    progressBar.setProgress(40);
                    break;
                case getNewGatewayInfo:
                    statusText.setText(R.string.status_get_new_gateway_info);
                    progressBar.setProgress(45);
                    break;
                case waitForAssociation:
                    statusText.setText(R.string.status_wait_for_association);
                    progressBar.setProgress(60);
                    break;
                // Keeps the previous status text and only advances the bar to 70.
                case manageSipAccounts:
                    progressBar.setProgress(70);
                    break;
                case waitForGateway:
                    statusText.setText(R.string.status_look_for_gateway);
                    progressBar.setProgress(90);
                    break;
                case done:
                    progressBar.setProgress(100);
                    break;
            }
            // Mode changes only when it differs, e.g. going from lookForGateway to
            // registerNewPlant turns indeterminate off once.
            if (indeterminate != progressBar.isIndeterminateMode()) {
                progressBar.setIndeterminate(indeterminate);
            }
            state = step;
        }


        @Override
        public void onDone(Serializable detail) {
            ((VctDrawerActivity) getHostActivity()).showFragment2(new GatewayConnectedFragment());

            // Stored in the default shared preferences after the next screen is requested.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getHostActivity());
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("tutorial_shown", true);
            editor.apply();
        }

        @Override
        public void onConnected() {
            // Without a service reference the callback returns and nothing starts.
            if (service == null) {
                return;
            }
            // A run already in progress is not restarted; its current detail is replayed through
            // onRunning so the view shows the right step.
            if (isRunning()) {
                GraylogClient.debug(logTag, "Association procedure already started!");
                procedure.onRunning(getDetail());
            } else {
                GraylogClient.debug(logTag, "Start Association Procedure!");
                // A new run first clears any stored fixed IP, then starts VctService with the
                // associate-new-plant action and shows waitForWifi at once.
                VctApplication.getStoreInstance().setFixedIp(null);
                Intent vctService = new Intent(getHostActivity(), VctService.class);
                vctService.setAction("com.ixralin.doorentrytouch.PROCEDURE_ASSOCIATE_NEW_PLANT");
                getHostActivity().startService(vctService);
                state = AssociationStep.waitForWifi;
                procedure.onRunning(state);
            }
        }
    };


    private void openFixedIpScreen(MonitorState status) {
        // Any state other than FixedIpWait leaves the current screen in place.
        if (!status.equals(MonitorState.FixedIpWait)) {
            return;
        }
        ((VctDrawerActivity) getHostActivity()).showFragment2(new FixedIpFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GraylogClient.debug("VctNewPlantAssociationFragment", "onCreate");
        // Listening starts in onCreate and stops in onDestroy, so it covers the whole fragment
        // lifetime, including view recreation.
        procedure.listen(getHostActivity(), "VctAssociateNewPlantProcedure");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GraylogClient.debug("VctNewPlantAssociationFragment", "onCreateView");
        View view = inflater.inflate(R.layout.vct_new_plant_association, container, false);

        setPaddingEnabled(true);
        uppercaseTitle(view);
        statusText = (TextView) view.findViewById(R.id.tLookForGatewayStatus);
        // Read on each view creation; onError uses it to choose between homepage and
        // retry-or-logout.
        gateway = VctSettings.getCurrentGateway(getHostActivity());
        progressBar = (VctProgressBar) view.findViewById(R.id.pbProgressProc);

        setBackType(BackType.disabled);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GraylogClient.debug("VctNewPlantAssociationFragment", "onDestroy");
        procedure.stopListening();
    }

    @Override
    public void onDestroyView() {
        GraylogClient.debug("VctNewPlantAssociationFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        GraylogClient.debug("VctNewPlantAssociationFragment", "onPause");
        // Pairs with the registration in onResume, so the receiver is active only while the
        // fragment is resumed.
        getHostActivity().unregisterReceiver(monitorReceiver);

        // Paired with flushQueue in onResume, so events during the paused period are held and
        // replayed together.
        procedure.startQueuing();
    }

    @Override
    public void onResume() {
        super.onResume();
        GraylogClient.debug("VctNewPlantAssociationFragment", "onResume");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixralin.doorentrytouch.network.MONITOR_STATE_CHANGED");
        // From TIRAMISU on, a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getHostActivity().registerReceiver(monitorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getHostActivity().registerReceiver(monitorReceiver, filter);
        }

        // While still looking for the gateway, the stored monitor state is checked directly,
        // because a FixedIpWait broadcast sent while paused reached no receiver.
        if (AssociationStep.lookForGateway.equals(procedure.getDetail())) {
            openFixedIpScreen(VctApplication.getStoreInstance().getState());
        }
        // Queued events are flushed only after the receiver and the fixed-IP check are in place.
        procedure.flushQueue();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts mFirstTime as false before the base class saves its own state.
        outState.putBoolean("mFirstTime", false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getLogTag() {
        return "VctNewPlantAssociationFragment";
    }

}
