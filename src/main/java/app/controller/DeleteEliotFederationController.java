/*
 * Asks the portal to delete the federation and, on any reply, clears federation data in the saved
 * user by setting enabled to false and the pin to an empty string. isValid accepts every message,
 * so handleResponse runs without checking the reply type or an error code. It always reports
 * success once the database step is done.
 */
package app.controller;

import android.content.Context;

import api.FederationClient;

import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;

import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.myhomeplay.database.MhpUser;

public class DeleteEliotFederationController extends AutoLoginController {


    public DeleteEliotFederationController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctDeleteEliotFederationController";
    }

    @Override
    protected boolean isValid(Object message) {
        return true;
    }


    @Override
    public void handleResponse(ArchiveTags.FrameType frameType, Object message) {
        GraylogClient.debug( "VctDeleteEliotFederationController","Federation Deleted");
        PlantDataSource dbSource =new PlantDataSource(context);
        dbSource.open();
        MhpUser user = dbSource.getUser();
        // With no saved user the write is skipped, but the data source is still closed and success
        // is still reported.
        if (user != null) {
            user.setEnabled(false);
            user.setPin("");
            dbSource.saveUser(user);
        }
        dbSource.close();
        // The reply object is passed on to the listener as-is, whatever its type.
        notifyResult(CommResult.ErrorCode.e_NoError, message, null);
    }

    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));

        FederationClient fc = new FederationClient();
        Request request = fc.deleteFederation();
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }

}
