/*
 * Runs a one-step procedure that accepts or declines a plant invitation. start reads the plant and
 * invitation ids from the intent, moves to Running and hands the work to a
 * LoginAcceptInvitationsController. The controller reports back through handleResult, which either
 * fails the procedure with the controller's error code or marks it Done. The accept flag given to
 * the constructor decides both the controller request and the action string the procedure returns.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;

import app.controller.BaseController;
import app.controller.LoginAcceptInvitationsController;
import app.log.GraylogClient;
import app.permissions.CommResult.ErrorCode;

public class AcceptDeclineInvitationProcedure extends Procedure implements BaseController.ControllerListener {

    public enum InvitationStep {none, acceptDeclineInvitation}

    private InvitationStep step = InvitationStep.none;
    private BaseController controller;
    /**
     * -1 marks an id not yet read; start rejects only a missing invitation id, so plantId can
     * still reach the controller as -1.
     */
    private long plantId = -1;
    private long invitationId = -1;
    private boolean accept;

    public AcceptDeclineInvitationProcedure(Context ctx, boolean accept) {
        super(ctx);
        this.accept = accept;
    }

    /**
     * detail is dropped; every controller error goes straight to fail with its code and reason.
     */
    private void handleError(ErrorCode code, Object detail, String reason) {
        fail(code, reason);
    }

    private void changeStep(InvitationStep step) {
        GraylogClient.debug(getTag(), "Moving from " + this.step + " -> " + step);
        this.step = step;
        // Cleared before the switch so an unmanaged step leaves no controller, and the block below
        // then starts nothing.
        controller = null;
        switch (step) {
            case acceptDeclineInvitation:
                LoginAcceptInvitationsController controller1 = new LoginAcceptInvitationsController(context);
                controller1.setInvitation(plantId, invitationId, accept);
                controller = controller1;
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
        return (accept ? "com.ixralin.doorentrytouch.PROCEDURE_ACCEPT_INVITATION"
                : "com.ixralin.doorentrytouch.PROCEDURE_DECLINE_INVITATION");
    }

    @Override
    public String getTag() {
        return "VctAcceptDeclineInvitationProcedure";
    }

    @Override
    protected void handleResult(ErrorCode code, Object detail, String reason) {
        controller.removeListener(this);
        if (code != ErrorCode.e_NoError) {
            handleError(code, detail, reason);
            return;
        }
        switch (step) {
            case acceptDeclineInvitation:
                if (accept)
                    GraylogClient.debug(getTag(), "Invitation accepted");
                else
                    GraylogClient.debug(getTag(), "Invitation declined");
                setState(State.Done);
                break;
        }
    }

    @Override
    public void start(Intent args) {
        // Each instance runs once: any state other than NotStarted, including Done, rejects the
        // call.
        if (getState() != State.NotStarted) {
            GraylogClient.error(getTag(), "Procedure already running");
            return;
        }

        if (args == null) {
            GraylogClient.error(getTag(), "Starting without args");
            return;
        }
        plantId = args.getLongExtra("plantId", -1);
        invitationId = args.getLongExtra("invitationId", -1);
        // An absent extra yields the -1 default, so the call returns before Running and the
        // procedure stays NotStarted.
        if (invitationId == -1) {
            GraylogClient.error(getTag(), "Starting without invitation id");
            return;
        }
        step = InvitationStep.none;
        setState(State.Running);
        changeStep(InvitationStep.acceptDeclineInvitation);
    }
}
