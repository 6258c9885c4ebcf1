/*
 * Deletes this device's push registration for a plant on the portal and, once a reply comes in,
 * clears the token saved in VctSettings. setRegistration supplies the plant id and registration
 * id. start4 rejects an empty plant id or a negative id, then picks the portal channel and enters
 * removeOldToken, which sends the delete request. isValid accepts any reply. handleResponse, in
 * removeOldToken, clears the token and moves to done, which reports success.
 */
package app.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import api.PushNotificationApi;

import app.log.GraylogClient;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;

import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.doorentrytouch.VctSettings;

public class GcmPushRemoveController extends BaseController {

    private Context context;
    private String plantId;
    /**
     * Sent as text, so 42 becomes "42". It defaults to 0 if setRegistration is never called, and 0
     * passes the negative check.
     */
    private int registrationId;


    GcmPushRemoveState state = GcmPushRemoveState.none;

    enum GcmPushRemoveState {none, removeOldToken, done}


    public GcmPushRemoveController(Context context) {
        super( new Handler());
        this.context = context;
    }


    /**
     * Performs the target state's action, then stores the state. removeOldToken sends one request
     * with the timeout armed, and done reports success.
     */
    private void changeState(GcmPushRemoveState newState) {

        GraylogClient.debug( "VctGcmPushRemoveController","Change state: " +state + " -> " + newState);

        switch(newState) {
            case removeOldToken:
                Request request = new PushNotificationApi().deletePushNotification(plantId, ""+registrationId);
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
        return "VctGcmPushRemoveController";
    }

    @Override
    protected boolean isValid(Object message) {
        return true;
    }


    @Override
    protected void handleResponse(ArchiveTags.FrameType frameType, Object message) {
        // Only a reply received in removeOldToken has an effect. Its content is not examined, so
        // any message counts as confirmation.
        switch(state) {

            case removeOldToken:
                GraylogClient.debug( "VctGcmPushRemoveController","Google token unregistered");
                // The saved token is cleared only here, after a reply has arrived.
                VctSettings.clearGcmToken(context);
                changeState(GcmPushRemoveState.done);
                break;
        }

    }


    @Override
    public void start4() {


        if (TextUtils.isEmpty( plantId)) {
            GraylogClient.error( "VctGcmPushRemoveController","No plant Id!");
            notifyResult(CommResult.ErrorCode.e_GenericError,null, "No plant Id!");
            return;
        }

        // Only negative ids are refused; zero goes on to the delete request.
        if (registrationId< 0) {
            GraylogClient.warn( "VctGcmPushRemoveController","No registration Id!");
            notifyResult(CommResult.ErrorCode.e_GenericError,null, "No Registration Id");
            return;
        }

        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));
        changeState(GcmPushRemoveState.removeOldToken);
    }

    public void setRegistration(String plantId, int regId) {
        this.plantId = plantId;
        registrationId = regId;
    }
}
