/*
 * Sends a password-reset request for an email over the Portal channel and passes the single reply
 * on to registered LinkListeners. requestPasswordReset marks the controller started, sends the
 * request and, only if the send succeeds, registers itself for the reply and waits. onEvent
 * forwards a Rest frame to listeners only while waiting, then ends the exchange. onError ends it
 * in any state and forwards the error. The started flag from TimeoutController is what keeps a
 * second request out while one is pending.
 */
package app.mhp;

import app.validation.ArchiveTags.FrameType;
import app.log.GraylogClient;
import app.mhp.controller.TimeoutController;
import app.permissions.CommResult;
import app.sip.LinkListener;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;

import api.UserApi;
import api.UserProfile;

import ixralin.btcommlib.domain.restclient.request.Request;

import java.util.ArrayList;

public class ForgotPasswordController extends TimeoutController {

    private enum ForgotPasswordState {
        nostate,
        waitForForgotPwd,
        ended
    }

    /**
     * Only waitForForgotPwd makes onEvent forward frames; ended and nostate both fall through to
     * no action.
     */
    private ForgotPasswordState state=ForgotPasswordState.nostate;
    protected ArrayList listeners=new ArrayList();
    
    public ForgotPasswordController() {
        super();
        setStarted(false);
    }

    @Override
    public void onEvent(FrameType type, Object data) {
        GraylogClient.debug("MhpForgotPwdController","onNewFrame");
        // Non-Rest frames are logged and dropped whatever the state.
        if (type.equals(FrameType.Rest)) {
            switch (state) {
                case waitForForgotPwd:
                    // Started is cleared before the listeners run, so isStarted already reads
                    // false inside their callbacks.
                    setStarted(false);
                    for (LinkListener linkListener : (ArrayList<LinkListener>)listeners) {
                        linkListener.onEvent(type,data);
                    }
                    state = ForgotPasswordState.ended;
                    break;
                case nostate:
                    break;
                default:
                    break;

            }
        } else {
            GraylogClient.info("MhpForgotPwdController", "This frame is not for me");
        }
    }


    @Override
    public void onError(CommResult error) {
        GraylogClient.error("MhpForgotPwdController", "onError: " + error.toString());
        // Unlike onEvent, this ends the exchange in any state and reaches listeners even when no
        // request was waiting.
        setStarted(false);
        state = ForgotPasswordState.ended;
        for (LinkListener linkListener : (ArrayList<LinkListener>)listeners) {
            linkListener.onError(error);
        }
    }

    public void addListener(LinkListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LinkListener listener) {
        if (listeners.remove(listener)) {
            GraylogClient.info("MhpForgotPwdController", "remove listener");
        } else {
            GraylogClient.info("MhpForgotPwdController", "not remove listener");
        }
    }

    public void requestPasswordReset(String email) {
        // A call made while the started flag is set is ignored without sending anything.
        if (!this.isStarted()) {
            setStarted(true);
            setController(SocketLinkManager.getInstance().getChannel(LinkState.Portal, LinkLocation.None));
            UserProfile account = new UserProfile();
            account.setEmail(email);
            Request request = new UserApi().requestPasswordReset(account);
            if (getController() != null && getController().sendRequest(request)) {
                // Registers this controller under the request's ID so that the reply can reach it;
                // state moves to waiting only after a successful send.
                getController().addResponseListener(String.valueOf(request.getRequestId()), this);
                state=ForgotPasswordState.waitForForgotPwd;
            }
        }
    }

}
