/*
 * Sends the user's profile to the portal together with the device's current locale. The
 * password-changing request is used only when a password was set. Call setAccount or
 * setAccountAndPassword before start; only a UserResponse reply passes isValid.
 */
package app.controller;

import android.content.Context;

import api.UserApi;
import api.UserProfile;
import app.log.AppLog;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import java.util.Locale;

public class UpdateAccountController extends AutoLoginController {

    private UserProfile account;
    /**
     * null means the profile is sent without a password change.
     */
    private String password = null;

    public UpdateAccountController(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VctUpdateAccountController";
    }

    @Override
    protected boolean isValid(Object object) {
        if (!(object instanceof UserResponse)) {
            AppLog.info("VctUpdateAccountController", "Not a UserResponse: " + object);
            return false;
        }
        return true;
    }

    @Override
    public void start() {

        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        // The locale is read at start, so the request carries the locale in effect when it is
        // sent, for example en_US.
        String my_locale = Locale.getDefault().toString();
        AppLog.info("VctUpdateAccountController", "Updating account with locale: " + my_locale);
        Request request;
        if (password != null)
            request = new UserApi().updateUserWithPassword(account, password, my_locale);
        else
            request = new UserApi().updateUser(account, my_locale);
        sendRequest(request.getId());
        startTimeout();
        getChannel().send(request);
    }

    public void setAccount(UserProfile userProfile) {
        this.account = userProfile;
        // Clears any password from an earlier setAccountAndPassword, so reusing the controller
        // does not send it again.
        this.password = null;
    }

    public void setAccountAndPassword(UserProfile userProfile, String password) {
        this.account = userProfile;
        this.password = password;
    }
}
