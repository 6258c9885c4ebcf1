/*
 * Sends a request that removes a user from a plant, identified by the plant's technology value and
 * the account id. Both must be given through setPlantAndAccount before start4. isValid accepts
 * every reply, and reply handling is inherited.
 */
package app.controller;

import android.content.Context;

import api.PlantClient;
import api.UserProfile;

import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.myhomeplay.database.MhpPlant;

public class DisassocUserPlantController extends AutoLoginController {

    private UserProfile account;
    private MhpPlant plant;

    public DisassocUserPlantController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctDisassocUserPlantController";
    }

    @Override
    protected boolean isValid(Object message) {
        // all frames ok
        return true;
    }


    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));

        // Neither field is checked: if either plant or account is null, building the request
        // raises a NullPointerException before anything is sent.
        Request request = new PlantClient().deleteUser(plant.getTechnology(), account.getId());
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }

    public void setPlantAndAccount(MhpPlant plant, UserProfile account) {
        this.plant = plant;
        this.account = account;
    }
}
