/*
 * Sends a change-password request over the portal channel and, when the reply carries no error,
 * writes the stored password value into the locally saved user record. The caller must call
 * setPassword before start4. start4 picks the portal channel, registers the request id, arms the
 * timeout and sends. Replies pass through isValid, which lets only UserResponse objects through,
 * and then reach handleResponse. That method either reports the portal's error code or updates the
 * database and reports success.
 */
package app.controller;

import android.content.Context;
import android.os.Handler;

import api.UserApi;

import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.ChanType;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;

import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.myhomeplay.database.MhpUser;

public class ChangePasswordController extends BaseController {

    private Context context;
    /**
     * Set by setPassword and read twice: when start4 builds the request and again when the success
     * reply is saved. It must therefore stay unchanged between start4 and the reply.
     */
    private String password;

    public ChangePasswordController(Context context) {
        super( new Handler());
        this.context = context;
    }

    @Override
    public String getName() {
        return "VctChangePasswordController";
    }

    @Override
    protected boolean isValid(Object message) {
        if (!( message instanceof UserResponse)) {
            GraylogClient.info( "VctChangePasswordController","Not a UserResponse: "+message);
            return false;
        }
        return true;
    }

    @Override
    protected void handleResponse(ArchiveTags.FrameType frameType, Object message) {
        UserResponse msg = (UserResponse)message;

        /* response came, test it */
        if (msg.getErrorCode() != CommResult.ErrorCode.e_NoError.getCode()) {
            GraylogClient.error( "VctChangePasswordController","Got error in response!!");
            notifyError(new CommResult(ChanType.Rest, CommResult.ErrorCode.fromCode(msg.getErrorCode())));
        } else {
            // close channel
            unregisterChannel();
            cancelTimeout();
            GraylogClient.debug( "VctChangePasswordController","Saving changed Password...");
            // The data source is opened only for this update and closed again before the result is
            // reported.
            PlantDataSource dbSource =new PlantDataSource(context);
            dbSource.open();
            MhpUser user = dbSource.getUser();
            // A missing user throws instead of reporting an error, so the notifyResult below is
            // skipped.
            if (user == null) throw new IllegalStateException("Database user cannot be null here");
            user.setEmail(password);
            dbSource.saveUser(user);
            dbSource.close();
            notifyResult(CommResult.ErrorCode.e_NoError, message, null);
        }

    }


    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));

        Request request = new UserApi().changePassword(password);
        // Registering the id and starting the timeout come before send, so both are in place by
        // the time a reply can arrive.
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
