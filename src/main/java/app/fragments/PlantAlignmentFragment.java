/*
 * Runs the plant alignment procedure in the background service and moves to the done screen when
 * it ends. procedure listens from onCreate to onDestroy; each onResume calls its onConnected,
 * which starts the procedure for the current plant unless it is running, then delivers callbacks
 * queued while paused. Running and done callbacks store the reported step in procedureState and
 * call goNext, which only acts on done or doneGcmWarning; the warning case first shows a dialog
 * whose OK calls goNext. Errors go to the base class handlers, with a separate screen for XML
 * parser and checksum failures, and login is the fallback action throughout.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.myhomeplay.database.MhpPlant;
import app.base.BaseFragment;
import app.dialogs.VctErrorFragment;
import app.log.GraylogClient;
import app.permissions.CommResult.ErrorCode;
import app.procedure.PlantAlignmentProcedure;
import app.procedure.ProcedureClient;
import app.results.ProcedureResult;

import java.io.Serializable;

public class PlantAlignmentFragment extends BaseFragment {

    //--------------------------------------------------------------------------
    // Private attributes
    //--------------------------------------------------------------------------
    private PlantAlignmentProcedure.Step procedureState = PlantAlignmentProcedure.Step.none;
    //--------------------------------------------------------------------------
    // Override super class methods
    //--------------------------------------------------------------------------
    @Override
    public String getLogTag() {
        return "VctPlantAlignmentFragment";
    }

    //--------------------------------------------------------------------------
    // Override activity life cycle methods
    //--------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listening is tied to the fragment rather than its view, so callbacks can come before
        // onCreateView.
        procedure.listen(getHostActivity(), "VctPlantAlignmentProcedure");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GraylogClient.debug("VctPlantAlignmentFragment", "onCreateView");
        View view = inflater.inflate(R.layout.vct_plant_alignment, container, false);
        setPaddingEnabled(true);
        setDrawerEnabled(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        procedure.stopListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        procedure.startQueuing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onConnected runs on every resume besides any call the client makes itself; the isRunning
        // check keeps it from starting the procedure twice.
        procedure.onConnected();
        procedure.flushQueue();
    }

    ProcedureClient procedure = new ProcedureClient(getLogTag()) {

        @Override
        public void onConnected() {
            // service belongs to ProcedureClient; while it is null nothing starts, and the next
            // resume tries again.
            if(service == null) {
                return;
            }

            MhpPlant pl = VctSettings.getCurrentPlant(getHostActivity());

            if(isRunning()) {
                // already running, nothing to do...
                GraylogClient.debug(logTag, "Plant Alignment procedure already started!");
            } else if(pl == null) {
                GraylogClient.error(logTag, "No current plant selected, procedure not started");
            } else {
                GraylogClient.debug(logTag, "Start Plant Alignment Procedure!");
                Intent intent = new Intent(getHostActivity(), VctService.class);
                intent.setAction("com.ixralin.doorentrytouch.PROCEDURE_PLANT_ALIGNMENT");
                intent.putExtra("plantId", pl.getDbIdx());
                getHostActivity().startService(intent);
                // Any queued callbacks are discarded once the new run is requested.
                clearQueue();
            }
        }

        @Override
        public void onError(Serializable state, ErrorCode err, String extra) {
            // The local step is only logged; the field is not updated on error.
            PlantAlignmentProcedure.Step procedureState = (PlantAlignmentProcedure.Step) state;
            GraylogClient.error(logTag, "manageError on state: "+procedureState+" err: "+err+"/"+extra);
            VctDrawerActivity act = (VctDrawerActivity) getHostActivity();

            // Shared codes are handled by the base class, with login as the action.
            if(manageSpecificError(err, err, ErrorAction.GOTO_LOGIN)) {
                return;
            }

            if (err.isCode(ErrorCode.e_xml_parser_fail) || err.isCode(ErrorCode.e_checksum_fail)) {
                VctErrorFragment fr = new VctErrorFragment();
                // Title plus a message picked by the failure type, filled in just below.
                String[] messages = {getResources().getString(R.string.vct_plant_error_title), ""};
                if (err.isCode(ErrorCode.e_xml_parser_fail)) {
                    messages[1] = getResources().getString(R.string.vct_plant_xml_error);
                } else if (err.isCode(ErrorCode.e_checksum_fail)) {
                    messages[1] = getResources().getString(R.string.vct_plant_checksum_error);
                }
                fr.configure(ErrorAction.GOTO_LOGIN, messages);
                act.showFragment2(fr);
                return;
            }

            // Any other error is shown as "code/extra" with the login action.
            manageError(err+"/"+extra, ErrorAction.GOTO_LOGIN);
        }

        @Override
        public void onRunning(Serializable state) {
            // A null state is ignored, so procedureState keeps its last value.
            if(state == null) {
                return;
            }

            PlantAlignmentProcedure.Step procedureState = (PlantAlignmentProcedure.Step) state;
            GraylogClient.info(logTag, "onNewRunningStatus: "+procedureState);
            PlantAlignmentFragment.this.procedureState = procedureState;
            // goNext ignores intermediate steps, so running updates only record the step.
            goNext();
        }

        @Override
        public void onDone(Serializable state) {
            PlantAlignmentProcedure.Step procedureState;
            String extra = "";

            // Done carries either a ProcedureResult with step and message or a bare step; only the
            // result form gives the extra text used by the warning dialog.
            if(state instanceof ProcedureResult) {
                ProcedureResult res = (ProcedureResult)state;
                procedureState = res.getState();
                extra = res.getMessage();
            } else {
                procedureState = (PlantAlignmentProcedure.Step) state;
            }

            GraylogClient.info(logTag, "onProcedureDone on state: "+procedureState);
            PlantAlignmentFragment.this.procedureState = procedureState;

            // With doneGcmWarning the move to the done screen waits for the dialog's OK.
            if (procedureState == PlantAlignmentProcedure.Step.doneGcmWarning) {
                showGcmWarning(extra);
            } else {
                goNext();
            }
        }

        private void showGcmWarning(String pError) {
            String err = getString(R.string.vct_push_warning_message);

            // That error text picks a different message; the raw error is appended in every case.
            if("MISSING_INSTANCEID_SERVICE".equals(pError)) {
                err = getString(R.string.vct_push_missing_service_message);
            }

            // Not cancelable, so only OK dismisses it and moves on.
            new AlertDialog.Builder(getHostActivity())
                    .setTitle(getString(R.string.vct_push_warning_title))
                    .setMessage(err+"\n"+pError)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onOkClicked(dialog, which))
                    .show();
        }

        private void onOkClicked(DialogInterface dialog, int which) {
            goNext();
        }

        private void goNext() {
            VctDrawerActivity act = (VctDrawerActivity) getHostActivity();
            switch (procedureState) {
                case done:
                case doneGcmWarning: {
                    ProcedureDoneFragment fr = new ProcedureDoneFragment();
                    fr.setFromProcedure(true);
                    // Shows ProcedureDoneFragment through resetAndShowFragment, marked by
                    // setFromProcedure(true).
                    act.resetAndShowFragment(fr);
                    break;
                }
                default:
                    break;
            }
        }

    };
}
