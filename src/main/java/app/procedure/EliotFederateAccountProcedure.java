/*
 * Signs the stored user in, checks whether their account is already federated for the Eliot token,
 * and then posts the federation. start reads the token and the justCheck flag from the intent,
 * sets the state to Running and calls goToStep. goToStep builds one controller for each step,
 * registers this procedure as its listener and starts it. Each result returns through
 * handleResult, which either moves to the next step or ends the procedure. A justCheck run ends
 * after the check step.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.controller.BaseController;
import app.controller.EliotFederationController;
import app.controller.LoginController;
import app.controller.PostEliotFederationController;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult;

import ixralin.btcommlib.domain.restclient.btwebportal.EliotFederationResponse;

import com.ixralin.myhomeplay.database.MhpUser;

public class EliotFederateAccountProcedure extends Procedure implements BaseController.ControllerListener {
    /**
     * Holds the step whose controller is running. handleResult and handleFailure switch on it, so
     * goToStep sets it before starting that controller.
     */
    private FederationStep state2 = FederationStep.none;
    private String eliotToken;
    private boolean justCheck;
    /**
     * Keeps the running controller so handleResult can detach this listener from it.
     */
    private BaseController currentTask;

    public EliotFederateAccountProcedure(Context ctx) {
        super(ctx);
    }

    @Override
    public String getTag() {
        return "VctEliotFederateAccountProcedure";
    }

    @Override
    public String getAction() {
        return "com.ixralin.doorentrytouch.PROCEDURE_FEDERATE_ACCOUNT";
    }

    @Override
    public void start(Intent intent) {
        // A start is ignored unless the state is NotStarted, so a second start while Running is
        // only logged.
        if (getState() != State.NotStarted) {
            GraylogClient.error(getTag(), "Procedure already running");
            return;
        }

        //Check Args
        if (intent == null) {
            GraylogClient.error(getTag(), "Starting without args");
            return;
        }

        eliotToken = intent.getStringExtra("eliotToken");
        justCheck = intent.getBooleanExtra("justCheck", false);
        // The token is required only when federating. For example, justCheck true with a null
        // token passes this check.
        if(TextUtils.isEmpty(eliotToken) && !justCheck) {
            GraylogClient.error(getTag(), "Starting without eliot token..");
            return;
        }

        state2 = FederationStep.none;

        setState(State.Running);

        goToStep(FederationStep.doLogin);
    }

    @Override
    protected void handleResult(CommResult.ErrorCode result, Object data, String descr) {
        // The listener is detached first, so a finished controller cannot report again into a
        // later step.
        currentTask.removeListener(this);

        if(result != CommResult.ErrorCode.e_NoError) {
            handleFailure(result, data, descr);
            return;
        }

        switch (state2) {
            case doLogin :
                GraylogClient.debug(getTag(), "Logged IN");
                goToStep(FederationStep.checkEliotFederation);
                break;
            case checkEliotFederation :
                EliotFederationResponse eliotResponse = (EliotFederationResponse)data;
                // Only a status of 1 counts as federated.
                boolean federated = (eliotResponse.getEliotFederation().getFederationStatus().intValue() == 1);

                GraylogClient.debug(getTag(), "User Eliot Federated ? " + federated);

                // An account that is already federated ends as a failure, even in justCheck mode.
                if(federated) {
                    fail(CommResult.ErrorCode.e_EliotUserAlreadyFederated, null);
                } else {
                    if(justCheck) {
                        GraylogClient.debug(getTag(), "Was Just checking.. done for now");
                        setState(State.Done);
                    } else {
                        goToStep(FederationStep.federateAccount);
                    }
                }
                break;
            case federateAccount :
                GraylogClient.debug(getTag(), "Account Federated");
                setState(State.Done);
                break;
            default:
                break;
        }
    }

    private void handleFailure(CommResult.ErrorCode result, Object data, String descr) {
        //Handling Failure for certain cases
        switch (state2) {
            case checkEliotFederation :
                // A token-not-validated error during the check is not fatal. It goes straight to
                // federation, even when justCheck is set.
                if(result.matches(CommResult.ErrorCode.e_TokenNotValidated)) {
                    goToStep(FederationStep.federateAccount);
                    return;
                }
                break;
            default:
                break;
        }

        // Every other error, in any step, ends the procedure through fail.
        fail(result, descr);
    }

    private void goToStep(FederationStep nextState) {
        GraylogClient.debug(getTag(), "Moving from " + state2 + " -> " + nextState + (justCheck?"Just Checking..":""));
        state2 = nextState;

        // Cleared so that the guard below starts no stale controller when a step creates none,
        // such as an unmanaged step.
        currentTask = null;

        switch (nextState) {
            case doLogin :
                // The stored user is read from the local database, which is closed again before
                // login starts.
                PlantDataSource pds2 = new PlantDataSource(context);
                pds2.open();
                MhpUser user = pds2.getUser();
                pds2.close();
                if(user == null) {
                    // Without a stored user no login can run, so the procedure fails as
                    // unauthorized and no controller starts.
                    fail(CommResult.ErrorCode.e_Unauthorized, null);
                    return;
                } else {
                    LoginController loginController = new LoginController(context);
                    currentTask = loginController;
                    // The login credentials come from the stored user's last name and email.
                    loginController.setCredentials(user.getLastName(), user.getEmail(), false);
                }
                break;

            case checkEliotFederation: currentTask = new EliotFederationController(context, eliotToken); break;

            case federateAccount: currentTask = new PostEliotFederationController(context, eliotToken); break;

            default:
                GraylogClient.error(getTag(), "Not managed state!");
                break;
        }

        if(currentTask != null) {
            updateDetail(state2);
            currentTask.addListener(this);
            currentTask.start4();
        }
    }

    /**
     * The steps run in declaration order after none. none is only the initial value, and passing
     * it to goToStep falls to the default branch.
     */
    public enum FederationStep {
        none,
        doLogin,
        checkEliotFederation,
        federateAccount
    }
}
