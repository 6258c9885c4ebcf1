/*
 * Signs the user in to the portal and keeps the returned token in the local database.
 * setCredentials must run before start, which builds LoginCredentials with an app version label
 * and the GCM token and sends the sign-in request. handleResponse saves the user and token, first
 * wiping stored data when a different username had been saved, then maps the result code to
 * success or one of two failures. Errors go through notifyError, which for a disabled user puts
 * the signature status into the description.
 */
package app.controller;

import android.content.Context;
import android.os.Handler;

import api.LoginCredentials;
import api.SignApi;
import app.database.PlantDataSource;
import app.log.AppLog;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;
import ixralin.btcommlib.domain.restclient.btwebportal.SignResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.myhomeplay.database.MhpUser;

public class LoginController extends BaseController {

    private boolean stayLoggedIn;
    private Context context;
    private String password;
    private String username;

    public LoginController(Context context) {
        // new Handler() binds to the Looper of the constructing thread, so this must be
        // constructed on a thread that has one.
        super(new Handler());
        this.context = context;
    }

    @Override
    public String getName() {
        return "VctLoginController";
    }

    @Override
    protected boolean isValid(Object object) {
        if (!(object instanceof SignResponse)) {
            AppLog.info("VctLoginController", "Not a SignResponse: " + object);
            return false;
        }
        return true;
    }

    @Override
    public void notifyError(CommResult result) {
        AppLog.error("VctLoginController", "onError: " + result.toString());

        switch (result.getErrorCode()) {
            case e_UserDisabled:
                // The response is read only when the error carries one. Its signature status
                // becomes the description text, which callers receive through notifyFailure.
                SignResponse signResponse = (SignResponse) result.getResponse();
                if (signResponse != null) {

                    result.setDescription(signResponse.getSignature().getStatus() + "");
                }
                break;
            // Network-type errors are only logged here and are then reported as failures like any
            // other code.
            case e_GenericError:
            case e_NetworkError:
            case e_ServiceUnavailable:
                AppLog.debug("VctLoginController", "Just a network error..");
                break;
        }

        notifyFailure(result.getErrorCode(), result.getDescription());
    }

    @Override
    public void handleResponse(ArchiveTags.FrameType frameType, Object object) {
        SignResponse signResponse = (SignResponse) object;
        // The token comes from the auth_token field of the reply data.
        String token = signResponse.getData().getString("auth_token");

        PlantDataSource datasource = new PlantDataSource(context);
        datasource.open();

        // See if there is already a user saved
        MhpUser local = datasource.getUser();
        // A saved user whose stored name is null or differs from the new username causes the
        // database, the current plant and the GCM token to be cleared before saving, so one
        // account's data does not carry over to the next.
        if (local != null) {
            // If is not the same, remove the previous data cause of different email
            if (local.getLastName() == null || !local.getLastName().equals(username)) {
                AppLog.warn("VctLoginController", "Remove Old user data");
                datasource.clearAll();
                VctSettings.clearCurrentPlant(context);
                VctSettings.clearGcmToken(context);
            }
        }

        // The user record is saved before the result code is checked, so the token is stored even
        // when password-expired or the other failure is reported.
        MhpUser user = new MhpUser();
        user.setLastName(username);
        user.setEmail(password);
        user.setAdmin(stayLoggedIn);
        user.setToken(token);
        datasource.saveUser(user);

        datasource.close();

        // Check if password is expired
        if (signResponse.getResultCode() == CommResult.ErrorCode.e_passwordExpired.getCode()) {
            AppLog.debug("VctLoginController", "Password is expired");
            notifyFailure(CommResult.ErrorCode.e_passwordExpired, null);
            return;
        }

        // Check if user comes from MyHomePlay
        if (signResponse.getResultCode() == CommResult.ErrorCode.e_userComingFromMyHomePlay.getCode()) {
            AppLog.debug("VctLoginController", "Mhp User..");
            notifyFailure(CommResult.ErrorCode.e_userComingFromMyHomePlay, null);
        } else {
            notifyResult(CommResult.ErrorCode.e_NoError, object, null);
        }
    }

    @Override
    public void start() {
        LoginCredentials credentials = new LoginCredentials();
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));

        credentials.setPassword(password);
        credentials.setUsername(username);
        String key = "doorentryforhometouch";
        // The version label is the fixed key, "-android-" and the app version joined together.
        credentials.setLegacyAppVersion(key + "-android-" + VctSettings.getAppVersion(context));
        credentials.setRegistrationId(VctSettings.getGcmToken(context));

        Request request = new SignApi().signIn(credentials);
        sendRequest(request.getId());
        startTimeout();
        sendMessage(request);
    }

    public void setCredentials(String username, String password, boolean stayLogged) {

        this.username = username;
        this.password = password;
        this.stayLoggedIn = stayLogged;
    }
}
