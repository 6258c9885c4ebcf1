package app.permissions;

/**
 * Link to the gateway's mux port: commands go out with sendFrame, monitor frames and the
 * link going down reach the channel listeners.
 */
public abstract class MuxTransport {

    public abstract void addListener(ChanListener listener);

    public abstract void disconnect();

    public abstract boolean isConnected();

    /**
     * A null frame means the link went down.
     */
    public abstract void onFrameReceived(String frame);

    public abstract boolean sendFrame(String frame, StringBuilder replies, boolean withoutReconnect);
}
