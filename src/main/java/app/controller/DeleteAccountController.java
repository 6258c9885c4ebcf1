/*
 * Sends a delete-user request for the current portal account. isValid accepts every reply, and
 * reply handling is inherited from BaseController.
 */
package app.controller;

import android.content.Context;
import android.os.Handler;

import api.UserApi;

import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

import ixralin.btcommlib.domain.restclient.request.Request;

public class DeleteAccountController extends BaseController {

    public DeleteAccountController(Context context) {
        super(new Handler());
    }

    @Override
    public String getName() {
        return "VctDeleteAccountController";
    }

    /**
     * Returning true for everything means any message passed here goes on to the inherited
     * response handling, whatever its type.
     */
    @Override
    protected boolean isValid(Object message) {
        // all frames ok
        return true;
    }


    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));

        Request request = new UserApi().deleteUser();
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }
}
