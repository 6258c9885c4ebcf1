/*
 * Links the signed-in user to a federation account by sending the token given to the constructor
 * to the portal, then records the result locally. A reply must be an EliotFederationResponse. When
 * its email is present, the saved user is marked enabled and the email is stored through setPin.
 * An empty email is reported as an internal server error.
 */
package app.controller;

import android.content.Context;
import android.text.TextUtils;

import api.FederationClient;
import app.database.PlantDataSource;
import app.log.AppLog;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;
import ixralin.btcommlib.domain.restclient.btwebportal.EliotFederationResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.myhomeplay.database.MhpUser;

public class PostEliotFederationController extends AutoLoginController {

    private String eliotToken;

    public PostEliotFederationController(Context context, String eliotToken) {
        super(context);
        // The token is fixed at construction and there is no setter, so each federation attempt
        // needs a new controller.
        this.eliotToken = eliotToken;
    }

    @Override
    public String getName() {
        return "VctPostEliotFederationController";
    }

    @Override
    protected boolean isValid(Object object) {
        if (!(object instanceof EliotFederationResponse)) {
            AppLog.info("VctPostEliotFederationController", "Not a EliotFederationResponse: " + object);
            return false;
        }
        return true;
    }

    @Override
    public void handleResponse(ArchiveTags.FrameType frameType, Object object) {

        EliotFederationResponse response = (EliotFederationResponse)object;

        String email = response.getEliotFederation().getEmail();
        AppLog.debug("VctPostEliotFederationController", "User ELIOT Federated on mail " + email);
        // TextUtils.isEmpty covers both null and "", so a missing email and a blank one fail the
        // same way.
        if (TextUtils.isEmpty(email)) {
            notifyResult(CommResult.ErrorCode.e_InternalServerError, object, "Empty federation email");
        } else {
            PlantDataSource datasource = new PlantDataSource(context);
            datasource.open();
            MhpUser user = datasource.getUser();
            // With no saved user nothing is stored, yet success is still reported.
            if (user != null) {
                user.setEnabled(true);
                user.setPin(email);
                datasource.saveUser(user);
            } else {
                // still no user?
                AppLog.warn("VctPostEliotFederationController", "Still no user set?");
            }
            // The datasource is closed on both branches before the result is sent.
            datasource.close();
            notifyResult(CommResult.ErrorCode.e_NoError, object, null);
        }
    }

    @Override
    public void start() {

        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        FederationClient federationClient = new FederationClient();
        Request request = federationClient.createFederation(eliotToken);
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }
}
