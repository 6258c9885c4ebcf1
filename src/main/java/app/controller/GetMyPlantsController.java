/*
 * Fetches the plants of the signed-in user over the portal channel and accepts only a
 * PlantsResponse as the reply. start needs no setup beforehand, unlike the sibling controllers
 * that carry ids. The request id goes to sendRequest and the timeout starts before the request is
 * sent.
 */
package app.controller;

import android.content.Context;

import api.PlantClient;
import app.log.AppLog;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import ixralin.btcommlib.domain.restclient.btwebportal.PlantsResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

public class GetMyPlantsController extends AutoLoginController {


    public GetMyPlantsController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctLoginGetMyPlantsController";
    }

    @Override
    protected boolean isValid(Object object) {
        if (!(object instanceof PlantsResponse)) {
            AppLog.info("VctLoginGetMyPlantsController", "Not a PlantsResponse: " + object);
            return false;
        }
        return true;
    }

    @Override
    public void start() {

        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        Request request = new PlantClient().getPlants();
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);

    }
}
