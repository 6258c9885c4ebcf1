/*
 * Asks the portal for the users of one plant and accepts only a PlantsResponse as the reply.
 * setPlantId must be called before start4, which reads the id when building the request. As in the
 * other portal controllers, the request id is registered and the timeout started before the
 * request is sent.
 */
package app.controller;

import android.content.Context;

import app.log.GraylogClient;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

import api.PlantClient;

import ixralin.btcommlib.domain.restclient.btwebportal.PlantsResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

public class PlantUsersController extends AutoLoginController {
    private String plantId;

    public PlantUsersController(Context context) {
        super(context);
    }

    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        Request getPlant = new PlantClient().getPlantUsers(plantId);
        sendRequest(getPlant.getId());
        startTimeout();


        getChannel().send(getPlant);
    }

    @Override
    protected boolean isValid(Object r) {
        // Any other reply object is logged at info level and rejected.
        if (!(r instanceof PlantsResponse)) {
            GraylogClient.info("VctGetPlantUsersController", "Not a PlantsResponse: " + r);
            return false;
        }

        return true;
    }

    public void setPlantId(String plantId) {
        this.plantId = plantId;
    }

    @Override
    public String getName() {
        return "VctGetPlantUsersController";
    }
}
