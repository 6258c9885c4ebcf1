/*
 * Runs a login with the stored user's credentials, followed by a DeleteEliotFederationController,
 * and marks itself Done when the second succeeds. start reads nothing from the intent and goes
 * straight to doLogin. changeStep creates and starts each step's controller, and handleResult
 * detaches from it, then advances or finishes. A missing stored user or any controller error fails
 * the procedure.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;

import app.controller.BaseController;
import app.controller.DeleteEliotFederationController;
import app.controller.LoginController;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult.ErrorCode;

import com.ixralin.myhomeplay.database.MhpUser;

public class DeleteFederationProcedure extends Procedure implements BaseController.ControllerListener {

    public enum FederationStep {none, doLogin, deleteFederation}

    private FederationStep step = FederationStep.none;
    private BaseController controller;

    public DeleteFederationProcedure(Context ctx) {
        super(ctx);
    }

    private void handleError(ErrorCode code, Object detail, String reason) {
        fail(code, reason);
    }

    private void changeStep(FederationStep step) {
        GraylogClient.debug(getTag(), "Moving from " + this.step + " -> " + step);
        this.step = step;
        controller = null;
        switch (step) {
            // The login controller is created only once a stored user exists, so a missing user
            // leaves controller null and nothing starts after fail.
            case doLogin:
                /* Set User Credentials */
                PlantDataSource dataSource = new PlantDataSource(context);
                dataSource.open();

                MhpUser user = dataSource.getUser();
                dataSource.close();

                if (user == null) {
                    fail(ErrorCode.e_Unauthorized, null);
                    return;
                } else {
                    LoginController controller1 = new LoginController(context);
                    controller = controller1;
                    // The admin flag is passed as false regardless of the stored user's own flag.
                    controller1.setCredentials(user.getLastName(), user.getEmail(), false);
                }
                break;

            case deleteFederation:
                controller = new DeleteEliotFederationController(context);
                break;

            default:
                GraylogClient.error(getTag(), "Not managed state!");
                break;
        }
        if (controller != null) {
            updateDetail(step);
            controller.addListener(this);
            controller.start();
        }
    }

    @Override
    public String getAction() {
        return "com.ixralin.doorentrytouch.PROCEDURE_DELETE_FEDERATION";
    }

    @Override
    public String getTag() {
        return "VctDeleteEliotFederationProcedure";
    }

    @Override
    protected void handleResult(ErrorCode code, Object detail, String reason) {
        // Detach from the finished controller before acting on its result; an error stops here
        // with no further step.
        controller.removeListener(this);
        if (code != ErrorCode.e_NoError) {
            handleError(code, detail, reason);
            return;
        }
        switch (step) {
            case doLogin:
                GraylogClient.debug(getTag(), "Logged IN");
                changeStep(FederationStep.deleteFederation);
                break;

            case deleteFederation:
                GraylogClient.debug(getTag(), "Cleared Federation ");
                setState(State.Done);
                break;
        }
    }

    @Override
    public void start(Intent args) {
        // The intent is not read, so a null args is accepted; only the NotStarted check guards the
        // start.
        if (getState() != State.NotStarted) {
            GraylogClient.error(getTag(), "Procedure already running");
            return;
        }

        step = FederationStep.none;
        setState(State.Running);
        changeStep(FederationStep.doLogin);
    }
}
