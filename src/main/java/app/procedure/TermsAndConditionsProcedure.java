/*
 * Settles the terms-and-conditions state for the user named by a token: it first fetches an
 * applicative token, then either accepts the terms or only reads their state. changeStep builds
 * the chosen step's controller from eliotToken and applicativeToken and starts it. handleResult
 * stores the applicative token from the first result and picks the next step, and either later
 * step ends the procedure as Done. The eliotToken and privacyAccepted extras passed to start drive
 * that choice.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.controller.AcceptTeCController;
import app.controller.BaseController;
import app.controller.GetTeCApplicativeTokenController;
import app.controller.GetTeCStateController;
import app.log.GraylogClient;
import app.permissions.CommResult.ErrorCode;
import com.ixralin.doorentrytouch.util.FederationUtils;

public class TermsAndConditionsProcedure extends Procedure implements BaseController.ControllerListener {

    public enum TermsStep {
        none,
        acquireAppToken,
        getTeC,
        acceptTeC
    }
    private TermsStep step = TermsStep.none;

    /**
     * Read from the intent; it must be non-empty to start and is used by the new-user check and
     * both later controllers.
     */
    private String eliotToken;
    private boolean privacyAccepted; // Set when a non new User has accepted T&C explicitly
    /**
     * Filled from the first step's result; getTeC and acceptTeC need it, so they run only after
     * acquireAppToken.
     */
    private String applicativeToken;
    private BaseController controller;

    public TermsAndConditionsProcedure(Context ctx) {
        super(ctx);
    }

    private void handleError(ErrorCode code, Object detail, String reason) {
        fail(code, reason);
    }

    /**
     * The step field is assigned before the switch, which then reads it; these controllers are
     * built without a context.
     */
    private void changeStep(TermsStep nextStep) {
        GraylogClient.debug(getTag(), "Moving from " + step + " -> " + nextStep);
        step = nextStep;
        controller = null;
        switch (step) {
            case acquireAppToken:
                // The token request needs no user data, so it can run first.
                controller = new GetTeCApplicativeTokenController();
                break;

            case getTeC:
                controller = new GetTeCStateController(eliotToken, applicativeToken);
                break;

            case acceptTeC:
                controller = new AcceptTeCController(eliotToken, applicativeToken);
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
        return "com.ixralin.doorentrytouch.PROCEDURE_HANDLE_TeC";
    }

    @Override
    public String getTag() {
        return "EliotHandleTermsAndConditionsProcedure";
    }

    @Override
    protected void handleResult(ErrorCode code, Object detail, String reason) {
        controller.removeListener(this);
        if (code != ErrorCode.e_NoError) {
            handleError(code, detail, reason);
            return;
        }
        switch (step) {
            case acquireAppToken:
                GraylogClient.debug(getTag(), "Got Applicative Token");
                applicativeToken = (String) detail;
                // Example: a new user, or an existing user with privacyAccepted true, goes to
                // acceptTeC; an existing user with privacyAccepted false only reads the state with
                // getTeC.
                if (FederationUtils.isNewUser(eliotToken)) {
                    GraylogClient.debug(getTag(), "User is New so accept Terms And Conditions");
                    changeStep(TermsStep.acceptTeC);
                } else if (privacyAccepted) {
                    GraylogClient.debug(getTag(), "User has Accepted explicitly Terms And Conditions");
                    changeStep(TermsStep.acceptTeC);
                } else {
                    changeStep(TermsStep.getTeC);
                }
                break;
            case getTeC:
                // Reading the state ends the run; the returned detail is not inspected.
                GraylogClient.debug(getTag(), "Term and Conditions nothing to be done");
                setState(State.Done);
                break;
            case acceptTeC:
                GraylogClient.debug(getTag(), "Term and Conditions accepted");
                setState(State.Done);
                break;
            default:
                break;
        }
    }

    @Override
    public void start(Intent args) {
        if (getState() != State.NotStarted) {
            GraylogClient.error(getTag(),"Procedure already running");
            return;
        }

        if (args == null) {
            GraylogClient.error(getTag(),"Starting without args");
            return;
        }

        eliotToken = args.getStringExtra("eliotToken");
        privacyAccepted = args.getBooleanExtra("privacyAccepted", false);
        // An empty or absent token returns before Running, leaving the procedure NotStarted so
        // start can be called again.
        if (TextUtils.isEmpty(eliotToken)) {
            GraylogClient.error(getTag(),"Starting without eliot token..");
            return;
        }
        step = TermsStep.none;
        setState(State.Running);
        changeStep(TermsStep.acquireAppToken);
    }
}
