/*
 * Requests the user record from the portal, using the plant id set through setPlantId, over the
 * portal channel. Only UserResponse replies pass isValid; their handling is inherited from
 * AutoLoginController.
 */
package app.controller;

import android.content.Context;

import api.UserApi;

import app.log.GraylogClient;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

public class GetContractVersionController extends AutoLoginController {

    private String plantId;

    public GetContractVersionController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctGetContractVersionController";
    }

    @Override
    protected boolean isValid(Object message) {
        if (!( message instanceof UserResponse)) {
            GraylogClient.info( "VctGetContractVersionController","Not a UserResponse: "+message);
            return false;
        }
        return true;
    }


    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));

        // plantId goes to getUserFromUrl unchecked: unlike the notification controllers, start4
        // does not reject a null or empty value here.
        Request request = new UserApi().getUserFromUrl(plantId);
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);

    }

    public void setPlantId(String plantId) {
        this.plantId = plantId;
    }
}
