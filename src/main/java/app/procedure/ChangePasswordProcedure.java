/*
 * Changes the user's password in up to two steps: an optional login with the stored user's
 * credentials, then a ChangePasswordController carrying the new password from the intent.
 * changeStep records the step and builds and starts its controller. handleResult detaches from
 * that controller, fails on any error code, and otherwise advances from doLogin to changePw or
 * marks the procedure Done. The avoidlogin extra sends the run straight to changePw.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.controller.BaseController;
import app.controller.ChangePasswordController;
import app.controller.LoginController;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult.ErrorCode;

import com.ixralin.myhomeplay.database.MhpUser;

public class ChangePasswordProcedure extends Procedure
        implements BaseController.ControllerListener {

    public enum PasswordStep {none, doLogin, changePw}

    private PasswordStep step = PasswordStep.none;
    private BaseController controller;
    private String newPassword;
    /**
     * When true the run starts at changePw and never logs in.
     */
    private boolean avoidLogin;

    public ChangePasswordProcedure(Context ctx) {
        super(ctx);
    }

    /**
     * No cleanup is needed on failure; detail is dropped and the code and reason go to fail.
     */
    private void handleError(ErrorCode code, Object detail, String reason) {
        fail(code, reason);
    }

    private void changeStep(PasswordStep step) {
        GraylogClient.debug(getTag(), "Moving from " + this.step + " -> " + step);
        // The step is set before the controller is built, so a missing user fails with the step
        // already at doLogin.
        this.step = step;
        controller = null;
        switch (step) {
            case doLogin:
                LoginController controller1 = new LoginController(context);
                controller = controller1;

                /* Set User Credentials */
                PlantDataSource dataSource = new PlantDataSource(context);
                dataSource.open();

                // Login uses the stored user record; with no user the procedure fails as
                // unauthorized and no controller starts.
                MhpUser user = dataSource.getUser();
                dataSource.close();

                if (user == null) {
                    fail(ErrorCode.e_Unauthorized, null);
                    return;
                } else {
                    controller1.setCredentials(user.getLastName(), user.getEmail(), user.getAdmin());
                }
                break;

            case changePw:
                ChangePasswordController changePw = new ChangePasswordController(context);
                changePw.setPassword(newPassword);
                controller = changePw;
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
        return "com.ixralin.doorentrytouch.PROCEDURE_CHANGE_PASSWORD";
    }

    @Override
    public String getTag() {
        return "VctChangePasswordProcedure";
    }

    @Override
    protected void handleResult(ErrorCode code, Object detail, String reason) {
        // The finished controller is detached before the next one is attached, so only the current
        // step's controller reports here.
        controller.removeListener(this);
        if (code != ErrorCode.e_NoError) {
            handleError(code, detail, reason);
            return;
        }
        switch (step) {
            case doLogin:
                GraylogClient.debug(getTag(), "Logged IN");
                changeStep(PasswordStep.changePw);
                break;
            case changePw:
                GraylogClient.debug(getTag(), "Password Changed");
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

        newPassword = args.getStringExtra("newpw");
        avoidLogin = args.getBooleanExtra("avoidlogin", false);
        // An empty or absent newpw returns before Running, leaving the procedure NotStarted so
        // start can be called again.
        if (TextUtils.isEmpty(newPassword)) {
            GraylogClient.error(getTag(), "Starting without user");
            return;
        }
        step = PasswordStep.none;
        setState(State.Running);
        changeStep(avoidLogin ? PasswordStep.changePw : PasswordStep.doLogin);
    }
}
