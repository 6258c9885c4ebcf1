/*
 * Confirmation screen that, once confirmed, runs DisassocUserPlantController for the plant and
 * profile given to setPlantAndSettings, then logs out to the welcome screen on success.
 * changeState drives a three-state machine: each transition first drops any controller still
 * pending, then sets the waiting indicator and starts or ends the work. Controller results arrive
 * in onResult and are reposted on the handler created in onCreateView before handleResult acts on
 * them. setPlantAndSettings must be called before the confirm button is pressed.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.myhomeplay.database.MhpPlant;

import api.UserProfile;
import app.controller.AutoLoginController;
import app.controller.BaseController;
import app.controller.DisassocUserPlantController;
import app.dialogs.VctImageActionFragment;
import app.log.GraylogClient;
import app.permissions.CommResult;

public class DisassociateAccountFragment extends VctImageActionFragment implements BaseController.ControllerListener {
    /**
     * none is idle, disassocUser means the controller is running, and disassocDone means success
     * followed by logout.
     */
    private enum State {none, disassocUser, disassocDone}

    private MhpPlant plant;
    private UserProfile settings;
    private Handler handler;
    private State state = State.none;
    private AutoLoginController controller;

    private VctDrawerActivity drawerActivity;

    /**
     * Detaching the old controller here means a late result cannot reach this fragment. Because
     * handleResult also ignores results while controller is null, at most one controller's result
     * is acted on.
     */
    private void changeState(State newState){
        GraylogClient.debug("VctDisassociateAccountAttention", "Moving to " + state + " -> " + newState);
        if(controller != null){
            GraylogClient.warn("VctDisassociateAccountAttention","Still waiting results from controller " + controller);
            controller.removeListener(this);
            controller = null;
        }
        switch(newState){
            case none:
                drawerActivity.setWaiting(false);
                break;
            case disassocUser:
                drawerActivity.setWaiting(true);
                DisassocUserPlantController cp = new DisassocUserPlantController(getHostActivity());
                cp.setPlantAndAccount(plant, settings);
                controller = cp;
                cp.addListener(this);
                controller.start();
                break;
            case disassocDone:
                drawerActivity.setWaiting(false);
                logoutToWelcome(drawerActivity);
                break;
        }
        // state is assigned only after the switch, so it reads the new state once the started
        // controller reports back.
        state = newState;
    }

    public void setPlantAndSettings(MhpPlant mplant, UserProfile settings){
        plant = mplant;
        this.settings = settings;
    }

    /**
     * Resets to none to clear the waiting indicator, then offers the error to manageSpecificError
     * with GOTO_HOMEPAGE. Only if that returns false is a generic "code/reason" string built, such
     * as e_X/timeout.
     */
    private void handleError(final CommResult.ErrorCode errCode, Object errCode2, final String specificReason){
        GraylogClient.error("VctDisassociateAccountAttention","Got Error: " + errCode + " " + specificReason);
        changeState(State.none);
        ErrorAction customAction = ErrorAction.GOTO_HOMEPAGE;
        if(manageSpecificError(errCode, errCode, customAction)){
            return;
        }
        String errCodeStr = errCode + "/" + specificReason;
        manageError(errCodeStr, customAction);
    }

    private void handleResult(final CommResult.ErrorCode result, Object data, String detail){
        // A null controller means the result does not belong to the current request, so it is
        // dropped.
        if(controller == null){
            GraylogClient.warn("VctDisassociateAccountAttention","onResult without controller on state " + state + "..");
            return;
        }
        controller.removeListener(this);
        controller = null;
        // Any code that does not match e_NoError goes to handleError; the data argument is passed
        // through but handleError does not use it.
        if(!CommResult.ErrorCode.e_NoError.matches(result)){
            handleError(result, data, detail);
            return;
        }
        // Only disassocUser has a follow-up step; a success result in another state changes
        // nothing.
        switch(state){
            case disassocUser:
                GraylogClient.debug("VctDisassociateAccountAttention","User disassociated");
                changeState(State.disassocDone);
                break;
        }
    }

    /********************************************************************
     * EVENT HANDLING
     *******************************************************************/

    @Override
    public void onResult(final CommResult.ErrorCode result, final Object data, final String detail) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DisassociateAccountFragment.this.handleResult(result, data, detail);
            }
        });
    }

    /********************************************************************
     * FRAGMENT CALBACKS
     *******************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The texts are set before super.onCreateView builds the view.
        setTexts(getString(AppResourceIds.disassociateTitle), getString(AppResourceIds.disassociateTitle), getString(AppResourceIds.disassociateAction));

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.showBackButton();
        setBackType(BackType.standard);

        // Created on the thread running onCreateView, so onResult's repost runs handleResult
        // there. It must exist before the first controller result.
        handler = new Handler();

        rootView.findViewById(ViewIds.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisassociateAccountFragment.this.changeState(State.disassocUser);
            }
        });

        return rootView;
    }
}
