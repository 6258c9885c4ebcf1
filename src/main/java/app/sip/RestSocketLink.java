/*
 * Wraps a REST channel that the constructor sets up entirely from a URL and a port, so the
 * AsyncTask connect has nothing to do. Requests go out at once through sendData. Each response is
 * routed to the general listener and, by its request id, to a one-shot listener registered with
 * addListener.
 */
package app.sip;

import app.log.GraylogClient;
import app.permissions.ChanFactory;
import app.permissions.ChanParams;
import app.permissions.ChanType;
import app.permissions.CommResult;
import app.validation.ArchiveTags;

import ixralin.btcommlib.domain.restclient.btwebportal.BaseResponse;

import messages.EventKeys;

import errors.BtConnectException;

import events.StatusDimensionHandler;
import events.StatusEventHandler;

public class RestSocketLink extends SocketLink {
    private final String tag = "MhpRestSocketLink";

    public RestSocketLink(String... param) {
        GraylogClient.debug("MhpRestSocketLink", "Create MhpRestSocketLink");
        try {
            ChanParams p = null;
            // With fewer than two values, p stays null and is still passed to sendCommand.
            if (param.length < 2) {
                GraylogClient.error("MhpRestSocketLink", "Channel needs two parameters to be initialized");
            } else {
                p = new ChanParams();
                p.put("URL", param[0]);
                p.put("PORT", param[1]);
            }
            this.client = ChanFactory.getInstance().createChannel(ChanType.Rest);
            CommResult res = this.client.sendCommand(p);
            // A setup error is only logged; the handlers and the response listener are registered
            // either way.
            if (res.isError()) {
                GraylogClient.error("MhpRestSocketLink", res.toString());
            }
            this.client.registerHandler(EventKeys.EventStatus.toString(), StatusEventHandler.class);
            this.client.registerHandler(EventKeys.EventStatusDimension.toString(), StatusDimensionHandler.class);
            this.client.setResponseListener(this);
        } catch (BtConnectException e) {
            GraylogClient.debug("MhpRestSocketLink", "Exception: " + e.getMessage());
        }
    }

    public void onResult(Object result) {
        GraylogClient.debug("MhpRestSocketLink", "Event Receive");
        if (result instanceof BaseResponse) {
            if (this.listener != null) {
                this.listener.onEvent(ArchiveTags.FrameType.Rest, result);
            }
            GraylogClient.debug("MhpRestSocketLink", "LISTENER SIZE: " + this.listeners.size());
            // Per-request listeners are one-shot: the matching entry is invoked and then removed,
            // and remove on an absent id has no effect.
            if (this.listeners.containsKey(((BaseResponse) result).getRequestId())) {
                ((LinkListener) this.listeners.get(((BaseResponse) result).getRequestId())).onEvent(ArchiveTags.FrameType.Rest, result);
            }
            this.listeners.remove(((BaseResponse) result).getRequestId());
        } else {
            GraylogClient.warn("MhpRestSocketLink", "It is not a REST message");
        }
    }

    protected Object doInBackground(Object[] args) {
        return connect((String[]) args);
    }

    public void onFailure(CommResult error) {
        GraylogClient.debug("MhpRestSocketLink", "Error Receive");
        // Prints the current call stack to show where the failure was reported.
        new Exception().printStackTrace();
        if (this.listener != null) {
            this.listener.onError(error);
        }
        // Errors are routed by request id like results, and the entry is removed either way;
        // fallbackListener is not notified here.
        if (this.listeners.containsKey(error.getRequestId())) {
            ((LinkListener) this.listeners.get(error.getRequestId())).onError(error);
        }
        this.listeners.remove(error.getRequestId());
    }

    /**
     * Sends immediately on the caller's thread and reports whether the channel returned an error.
     */
    public boolean sendMessage(Object message) {
        if (!this.client.sendData(message).isError()) {
            return true;
        }
        return false;
    }

    /**
     * Nothing to set up here, because the constructor configured the channel before execute.
     */
    protected Void connect(String... param) {
        GraylogClient.debug("MhpRestSocketLink", "doInBackground");
        GraylogClient.debug("MhpRestSocketLink", "nothing to do here");
        return null;
    }
}
