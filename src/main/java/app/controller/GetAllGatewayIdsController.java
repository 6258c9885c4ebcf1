/*
 * Requests the gateway list for the id given to setGatewayId, over the portal channel, and accepts
 * only a MhPlayGwResponse as the reply. start must follow setGatewayId, otherwise the request is
 * built with a null id.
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

public class GetAllGatewayIdsController extends AutoLoginController {

    private String gatewayId;

    public GetAllGatewayIdsController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctLoginGetAllGwIdsController";
    }

    @Override
    protected boolean isValid(Object object) {
        if (!(object instanceof MhPlayGwResponse)) {
            AppLog.info("VctLoginGetAllGwIdsController", "Not a MhPlayGwResponse: " + object);
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        // The channel is looked up on each start, so a rerun uses whatever portal channel
        // SocketLinkManager holds at that moment.
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        Request request = new GatewayClient().getGateways(gatewayId);
        // The id is registered and the timeout started before the message goes out on the channel.
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }
}
