/*
 * Holds a state machine that deletes an email-notification registration on the portal and then
 * clears the stored registration id. setRegistration must supply the plant id and registration id
 * first. start4 rejects an empty plant id or a negative registration id with a generic error.
 * After those checks, start4 posts a transition to done on the handler, and done reports success.
 */
package app.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import api.EmailNotificationClient;

import app.log.GraylogClient;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;

import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.doorentrytouch.VctSettings;

public class EmailNotifRemoveController extends BaseController {

    private Context context;
    private String plantId;
    /**
     * Negative values are rejected by start4, while 0 and above pass. If setRegistration is never
     * called it stays at the int default of 0, which passes.
     */
    private int registrationId;
    /**
     * Package-private; changeState writes it only after acting on the new state.
     */
    EmailNotifRemoveState state = EmailNotifRemoveState.none;

    enum EmailNotifRemoveState {none, removeOldReg, done}


    public EmailNotifRemoveController(Context context) {
        super( new Handler());
        this.context = context;
    }


    /**
     * Acts on the target state first and only then stores it. removeOldReg sends the delete
     * request with the timeout armed, done reports success, and none does nothing.
     */
    private void changeState(EmailNotifRemoveState newState) {

        GraylogClient.debug( "VctEmailNotifRemoveController","Change state: " +state + " -> " + newState);

        switch(newState) {
            case removeOldReg:
                Request request = new EmailNotificationClient().deleteEmailNotification(plantId, registrationId);
                sendRequest(request.getId());
                startTimeout();
                getChannel().send(request);
                break;
            case done:
                notifyResult(CommResult.ErrorCode.e_NoError,null, null);
                break;
            case none:
                break;
        }
        state = newState;
    }


    @Override
    public String getName() {
        return "VctEmailNotifRemoveController";
    }

    @Override
    protected boolean isValid(Object message) {
        return true;
    }


    @Override
    protected void handleResponse(ArchiveTags.FrameType frameType, Object message) {
        // Only a reply arriving in removeOldReg has an effect. In other states, messages are
        // dropped without any report.
        switch(state) {
            case removeOldReg:
                GraylogClient.debug( "VctEmailNotifRemoveController","Email registration unregistered");
                // The stored registration id is cleared only after a reply comes in, and then the
                // flow finishes.
                VctSettings.clearPortalEmailRegId(context);
                changeState(EmailNotifRemoveState.done);
                break;
        }

    }

    @Override
    public void start4() {

        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty( plantId)) {
            GraylogClient.error( "VctEmailNotifRemoveController","No plant Id!");
            notifyResult(CommResult.ErrorCode.e_GenericError,null, "No plant Id!");
            return;
        }

        if (registrationId< 0) {
            GraylogClient.warn( "VctEmailNotifRemoveController","No registration Id!");
            notifyResult(CommResult.ErrorCode.e_GenericError,null, "No Registration Id");
            return;
        }

        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));

        GraylogClient.warn( "VctEmailNotifRemoveController","Temporary skip de-registering Email Notifications");
        // Posting to the handler delivers done on a later pass of its looper, so the result
        // reaches the caller after start4 has returned rather than inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(EmailNotifRemoveState.done);
            }
        });
    }

    public void setRegistration(String plantId, int regId) {
        this.plantId = plantId;
        registrationId  = regId;
    }
}
