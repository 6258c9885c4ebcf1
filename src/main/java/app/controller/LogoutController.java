/*
 * Signs the user out of the portal after clearing the current plant locally. Any reply counts as
 * success. Network, SSL, generic and unauthorized errors are also reported as success, so only
 * other error codes reach the caller as a failure.
 */
package app.controller;

import android.content.Context;
import android.os.Handler;

import api.SignApi;
import app.log.AppLog;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.doorentrytouch.VctSettings;

public class LogoutController extends BaseController {

    private Context context;

    public LogoutController(Context context) {
        super(new Handler());
        this.context = context;
    }

    @Override
    public String getName() {
        return "VctLogoutController";
    }

    @Override
    protected boolean isValid(Object object) {
        // Any response is accepted
        return true;
    }

    @Override
    public void start() {
        // The current plant is cleared before the request, so it is gone even if the sign-out
        // later fails.
        VctSettings.clearCurrentPlant(context);
        setChannel(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
        Request request = new SignApi().signOut();
        sendRequest(request.getId());
        startTimeout();
        sendMessage(request);
    }

    @Override
    public void notifyError(CommResult result) {
        AppLog.error("VctLogoutController", "onError: " + result.toString());

        switch (result.getErrorCode()) {
            case e_NetworkError:
            case e_ServiceUnavailable:
            case e_SslHandShakeError:
            case e_SslDateTimeError:
            case e_GenericError:
                AppLog.debug("VctLogoutController", "Just a network error..");
                notifyResult(CommResult.ErrorCode.e_NoError, null, null);
                return;
            // An unauthorized error means the session is already invalid, which is what a sign-out
            // aims for.
            case e_Unauthorized:
                AppLog.debug("VctLogoutController", "Already logged out..");
                notifyResult(CommResult.ErrorCode.e_NoError, null, null);
                return;
        }

        // Every code not listed above is passed on as a failure with its description.
        notifyFailure(result.getErrorCode(), result.getDescription());
    }

    @Override
    public void handleResponse(ArchiveTags.FrameType frameType, Object object) {
        notifyResult(CommResult.ErrorCode.e_NoError, object, null);
    }
}
