/*
 * Deletes the user's account. Each run logs in first, then runs a DeleteAccountController, and on
 * success wipes all local plant and user data and the current-plant setting before marking itself
 * Done. Credentials come from the intent's uid and pw extras or, when dologin is set, from the
 * stored user, which then overwrites uid and pw. changeStep starts one controller per step and
 * handleResult moves to the next, and any controller error fails the procedure without touching
 * local data.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.controller.BaseController;
import app.controller.DeleteAccountController;
import app.controller.LoginController;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult.ErrorCode;

import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.myhomeplay.database.MhpUser;

public class DeleteAccountProcedure extends Procedure implements BaseController.ControllerListener {

    public enum DeleteAccountStep {none, doLogin, deleteAccount}

    private DeleteAccountStep step = DeleteAccountStep.none;
    private BaseController controller;
    /**
     * Picks the credential source for the login step: true reads the stored user, false keeps the
     * uid and pw from the intent.
     */
    private boolean doLogin;
    /**
     * Hold the login credentials between start and the doLogin step.
     */
    private String uid, pw;

    public DeleteAccountProcedure(Context ctx) {
        super(ctx);
    }

    private void handleError(ErrorCode code, Object detail, String reason) {
        fail(code, reason);
    }

    private void changeStep(DeleteAccountStep step) {
        GraylogClient.debug(getTag(), "Moving from " + this.step + " -> " + step);
        this.step = step;
        controller = null;
        switch (step) {
            case doLogin:
                LoginController loginController = new LoginController(context);
                controller = loginController;
                if (doLogin) {
                    PlantDataSource dataSource = new PlantDataSource(context);
                    dataSource.open();

                    MhpUser user = dataSource.getUser();
                    dataSource.close();

                    // With dologin set and no stored user the procedure fails as unauthorized and
                    // the login controller is never started.
                    if (user == null) {
                        fail(ErrorCode.e_Unauthorized, null);
                        return;
                    }
                    uid = user.getLastName();
                    pw = user.getEmail();
                }
                // The admin flag is false here whichever source supplied the credentials.
                loginController.setCredentials(uid, pw, false);
                break;

            case deleteAccount:
                // Built with no arguments and reached only after a successful login result.
                controller = new DeleteAccountController(context);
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
        return "com.ixralin.doorentrytouch.PROCEDURE_DELETE_ACCOUNT";
    }

    @Override
    public String getTag() {
        return "VctDeleteAccountProcedure";
    }

    @Override
    protected void handleResult(ErrorCode code, Object detail, String reason) {
        controller.removeListener(this);
        if (code != ErrorCode.e_NoError) {
            handleError(code, detail, reason);
            return;
        }
        switch (step) {
            case doLogin:
                GraylogClient.debug(getTag(), "Logged IN");
                changeStep(DeleteAccountStep.deleteAccount);
                break;
            case deleteAccount:
                GraylogClient.debug(getTag(), "Account deleted");
                // Local data is cleared only after the server step reports success; both the data
                // source and the current-plant setting are reset before Done.
                PlantDataSource dataSource = new PlantDataSource(context);
                dataSource.open();
                GraylogClient.warn(getTag(), "Remove Old user data");
                dataSource.clearAll();
                VctSettings.clearCurrentPlant(context);
                dataSource.close();
                setState(State.Done);
                break;
        }
    }

    @Override
    public void start(Intent args) {
        if (getState() != State.NotStarted) {
            GraylogClient.error(getTag(), "Procedure already running");
            return;
        }

        if (args == null) {
            GraylogClient.error(getTag(), "Starting without args");
            return;
        }

        doLogin = args.getBooleanExtra("dologin", false);
        uid = pw = null;
        uid = args.getStringExtra("uid");
        pw = args.getStringExtra("pw");
        // Without dologin a uid is required, while pw is not checked; with dologin the extras may
        // be absent because the stored user replaces them.
        if (!doLogin && TextUtils.isEmpty(uid)) {
            GraylogClient.error(getTag(), "Starting without user");
            return;
        }
        step = DeleteAccountStep.none;
        setState(State.Running);
        // Every run begins with login, whatever the credential source.
        changeStep(DeleteAccountStep.doLogin);
    }

}
