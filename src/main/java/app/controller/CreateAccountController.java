/*
 * Builds a create-user request from the profile given through setAccount and the device's default
 * locale, then sends it over the portal channel. Only UserResponse replies pass isValid. Reply
 * handling comes from AutoLoginController, since this class does not override it.
 */
package app.controller;

import android.content.Context;

import api.UserApi;
import api.UserProfile;

import app.log.GraylogClient;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import java.util.Locale;

public class CreateAccountController extends AutoLoginController {

    /**
     * Must be set through setAccount before start4, because it is passed straight into the request
     * without a check.
     */
    private UserProfile account;

    public CreateAccountController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctCreateAccountController";
    }

    @Override
    protected boolean isValid(Object message) {
        if (!( message instanceof UserResponse)) {
            GraylogClient.info( "VctCreateAccountController","Not a UserResponse: "+message);
            return false;
        }
        return true;
    }


    @Override
    public void start4() {
        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));

        // Locale.toString yields forms such as "en_US", or just a language code when no country is
        // set.
        String locale = Locale.getDefault().toString();
        GraylogClient.info( "VctCreateAccountController","Creating account with locale: " + locale);

        Request request = new UserApi().createUser(account, locale);
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }

    public void setAccount(UserProfile account) {
        this.account = account;
    }
}
