package app.permissions;

import java.util.ArrayList;
import java.util.HashMap;

import app.log.GraylogClient;
import bt.frame.FrameDecoder;

/**
 * Base of the gateway and portal channels. Results and decoded events go to one response
 * listener; incoming frames are decoded into the event class registered for their kind.
 */
public abstract class AbstractCommChannel implements Transport {

    protected ChanType type = ChanType.None;
    private ResponseListener responseListener = null;
    private final HashMap handlers = new HashMap();
    private final FrameDecoder decoder = new FrameDecoder();

    public abstract CommResult connect(ChanParams params);

    public abstract CommResult invoke(Object object, ArrayList args);

    public abstract CommResult send(Object object);

    @Override
    public CommResult sendCommand(ChanParams params) {
        return connect(params);
    }

    @Override
    public CommResult sendCommandWithArgs(Object object, ArrayList args) {
        return invoke(object, args);
    }

    @Override
    public CommResult sendData(Object object) {
        return send(object);
    }

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    /**
     * Frames of the given event kind are decoded into new instances of handlerClass.
     */
    public void registerHandler(String eventKey, Class handlerClass) {
        handlers.put(eventKey, handlerClass);
    }

    protected void notifyResult(CommResult result) {
        if (responseListener != null) {
            responseListener.onFailure(result);
        }
    }

    protected void notifyData(Object data) {
        if (responseListener != null) {
            responseListener.onResult(data);
        }
    }

    protected void dispatchFrame(String frame) {
        try {
            Object event = decoder.decode(handlers, frame);
            if (event != null) {
                notifyData(event);
            }
        } catch (Exception e) {
            GraylogClient.error("AbstractCommChannel", "Cannot decode frame " + frame + ": " + e);
        }
    }
}
