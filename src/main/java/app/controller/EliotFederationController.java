/*
 * Fetches the federation record from the portal and mirrors it into the saved user. The user is
 * enabled when the status is 1, and the pin is kept only in that case. Without a user id, start4
 * uses the plain federation request; with one, supplied through the two-argument constructor, it
 * uses the bearer variant. Only EliotFederationResponse replies pass isValid; handleResponse then
 * updates the database and reports success.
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

import ixralin.btcommlib.domain.restclient.btwebportal.EliotFederationResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.myhomeplay.database.MhpUser;

public class EliotFederationController extends AutoLoginController {

    /**
     * Null selects getFederation. Any non-null value, even an empty string, selects
     * getFederationWithBearer.
     */
    private String userId;

    public EliotFederationController(Context context) {
        super(context);
        this.userId =null;
    }


    @Override
    public String getName() {
        return "VctEliotFederationController";
    }

    @Override
    protected boolean isValid(Object message) {
        if (!( message instanceof EliotFederationResponse)) {
            GraylogClient.info( "VctEliotFederationController","Not a EliotFederationResponse: "+message);
            return false;
        }
        return true;
    }

    @Override
    public void handleResponse(ArchiveTags.FrameType frameType, Object message) {

        EliotFederationResponse msg = (EliotFederationResponse)message;

        // Only status 1 counts as federated. A status of 0, 2 or any other value leaves the user
        // disabled.
        boolean bs = msg.getEliotFederation().getStatus() == 1;
        String pin = msg.getEliotFederation().getPin();

        GraylogClient.debug( "VctEliotFederationController","User BS Federated ? " + bs);

        PlantDataSource dbSource =new PlantDataSource(context);
        dbSource.open();
        MhpUser user = dbSource.getUser();
        if (user != null) {
            user.setEnabled(bs);
            // For a non-federated user the pin is saved as an empty string, so status 0 with any
            // pin saves enabled false and an empty pin.
            user.setPin( !bs ? "" : pin);
            dbSource.saveUser(user);
        } else {
            GraylogClient.warn( "VctEliotFederationController","Still no user set?");
        }
        dbSource.close();
        notifyResult(CommResult.ErrorCode.e_NoError, message, null);
    }

    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));

        FederationClient fc = new FederationClient();

        Request request;

        if( userId == null ) {
            request = fc.getFederation();
        } else {
            request = fc.getFederationWithBearer( userId );
        }

        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }

    /**
     * Supplying userId here switches start4 from the plain request to the bearer request.
     */
    public EliotFederationController(Context context, String userId) {
        super( context );
        this.userId = userId;
    }
}
