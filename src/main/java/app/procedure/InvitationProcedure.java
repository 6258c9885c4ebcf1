/*
 * Sends a single invitation for a plant and an email address through InvitationController. start
 * takes both from the intent and refuses to run twice or with either missing, then moveTo starts
 * the one doInvite step. The controller reports back to handleResult, which marks the procedure
 * Done on success and fails with the controller's code on any error.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.controller.BaseController;
import app.controller.InvitationController;
import app.log.GraylogClient;
import app.permissions.CommResult;

public class InvitationProcedure extends Procedure implements BaseController.ControllerListener {
	
	private BaseController currentStep;

	public enum State { 
		none,
		doInvite
		}
	
	/**
	 * Set in moveTo before the controller is built, so handleResult sees doInvite once the invite
	 * reports back.
	 */
	private State state4 =State.none;
	
	private String plant;
	private String email;

    @Override
    public String getTag() {
        return "VctInvitationProcedure";
    }

	public InvitationProcedure(Context context) {
		super(context);
	}
	
	@Override
    public String getAction() {
	    return "com.ixralin.doorentrytouch.PROCEDURE_INVITE_ACCOUNT";
    }


	@Override
	protected void handleResult(CommResult.ErrorCode errorCode,Object result,String detail){
        currentStep.removeListener(this);
        if(errorCode!=CommResult.ErrorCode.e_NoError){
            handleError(errorCode,result,detail);
        } else {
            switch(state4){
                case doInvite:
                    GraylogClient.debug(getTag(),"Account invited");
                    // Done is set without a detail.
                    setState(Procedure.State.Done);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleError(CommResult.ErrorCode errorCode, Object result, String detail) {
        fail(errorCode,detail);
    }

	@Override
	public void start(Intent data){
		if(getState()!=Procedure.State.NotStarted) {
			GraylogClient.error(getTag(), "Procedure already running");
			return;
		}
		if(data==null) {
			GraylogClient.error(getTag(),"Starting without args");
			return;
		}
		plant=data.getStringExtra("plant");
		email=data.getStringExtra("email");
		// TextUtils.isEmpty treats null and "" alike, so both a missing and a blank extra stop the
		// start.
		if(TextUtils.isEmpty(plant) || TextUtils.isEmpty(email)){
			GraylogClient.error(getTag(),"Starting without user");
			return;
		}
	
		state4 =State.none;
		setState(Procedure.State.Running);
		moveTo(State.doInvite);
	}

	private void moveTo(State s) {
		GraylogClient.debug(getTag(),"Moving from " + state4 + " -> " + s);
		state4=s;
		currentStep=null;
		// Only doInvite builds a controller; any other state logs and returns with no step
		// running.
		switch(s){

 			case doInvite:
        		InvitationController ic = new InvitationController(context);
				ic.setInvitation(plant,email);
				currentStep=ic;
				break;

			default:
				GraylogClient.error(getTag(),"Not managed state!");
				return;
		}
		if(currentStep!=null){
            updateDetail(state4);
			currentStep.addListener(this);
			currentStep.start4();
			}
		}


}
