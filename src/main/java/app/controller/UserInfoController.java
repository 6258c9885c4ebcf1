/*
 * Requests the logged-in user's information over the portal channel and accepts only a
 * UserResponse as the reply. start4 needs no earlier setup call; it registers the request id and
 * starts the timeout before sending.
 */
package app.controller;

import android.content.Context;

import app.log.GraylogClient;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

import api.UserApi;

import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

public class UserInfoController extends AutoLoginController {
    public UserInfoController(Context context) {
        super(context);
    }

    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        Request getUser = new UserApi().getUser();
        sendRequest(getUser.getId());
        startTimeout();


        getChannel().send(getUser);
    }

    @Override
    protected boolean isValid(Object r) {
        // Any other reply object is logged at info level and rejected.
        if (!(r instanceof UserResponse)) {
            GraylogClient.info("VctGetUserInfoController", "Not a UserResponse: " + r);
            return false;
        }

        return true;
    }

    @Override
    public String getName() {
        return "VctGetUserInfoController";
    }
}
