/*
 * Sends a gateway request for a plant that carries a gateway name and "1" as the third argument,
 * over the portal channel. setGatewayInfo must be called before start, and only a MhPlayGwResponse
 * reply passes isValid.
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

public class ReplaceGatewayInfoController extends AutoLoginController {

    private String gatewayId;
    private String plantId;
    private String gatewayName;

    public ReplaceGatewayInfoController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctReplaceGatewayInfoController";
    }

    @Override
    protected boolean isValid(Object object) {
        if (!(object instanceof MhPlayGwResponse)) {
            AppLog.info("VctReplaceGatewayInfoController", "Not a MhPlayGwResponse: " + object);
            return false;
        }
        return true;
    }

    @Override
    public void start() {

        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        // The argument order here is plant id, gateway id, the flag "1" and the name, while
        // setGatewayInfo takes the gateway id first.
        Request request = new GatewayClient().getGateway(plantId, gatewayId, "1", gatewayName);
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }

    public void setGatewayInfo(String gatewayId, String plantId, String gatewayName) {
        this.gatewayId = gatewayId;
        this.plantId = plantId;
        this.gatewayName = gatewayName;
    }
}
