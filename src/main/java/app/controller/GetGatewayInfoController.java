/*
 * Fetches one gateway's record for a plant over the portal channel. setGatewayAndPlantId must be
 * called before start, and only a MhPlayGwResponse reply passes isValid.
 */
package app.controller;

import android.content.Context;

import api.GatewayClient;
import app.log.AppLog;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import ixralin.btcommlib.domain.restclient.btwebportal.MhPlayGwResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

public class GetGatewayInfoController extends AutoLoginController {

    private String gatewayId;
    private String plantId;

    public GetGatewayInfoController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctLoginGetGtwInfoController";
    }

    @Override
    protected boolean isValid(Object object) {
        if (!(object instanceof MhPlayGwResponse)) {
            AppLog.info("VctLoginGetGtwInfoController", "Not a MhPlayGwResponse: " + object);
            return false;
        }
        return true;
    }

    @Override
    public void start() {

        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        // This is the same GatewayClient call as in ReplaceGatewayInfoController, but with "0" and
        // an empty name as the last two arguments, where that class passes "1" and a gateway name.
        Request request = new GatewayClient().getGateway(plantId, gatewayId, "0", "");
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }

    /**
     * The argument order is gateway id first, then plant id, while getGateway takes the plant id
     * first.
     */
    public void setGatewayAndPlantId(String gatewayId, String plantId) {
        this.gatewayId = gatewayId;
        this.plantId = plantId;
    }
}
