/*
 * Keeps a TCP link to a gateway and exchanges text frames over it. connect opens the socket,
 * starts a daemon FrameReadTask that feeds every incoming frame to onFrameReceived, then runs the
 * doConnect handshake. Frames starting with "MON" go to the registered listeners. Frames starting
 * with "CMD" are queued for waitForFrame, which polls that shared list to find replies to
 * commands. sendFrame and onFrameReceived read the channel that connect stores, so connect must
 * run first.
 */
package app.permissions;

import errors.BtConnectException;
import app.log.AppLog;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BluetoothMuxLink extends MuxTransport {

    public enum ChannelType {
        MUX
    }

    /**
     * Set by connect and read in log messages through channel.name(), so it must be non-null
     * before sendFrame or onFrameReceived runs.
     */
    private ChannelType channel;
    private String currentCommand;
    /**
     * Raw list whose entries are cast to ChanListener when onFrameReceived iterates over it.
     */
    private ArrayList listeners = new ArrayList();
    private Socket socket = null;

    /**
     * Host and port are stored only after a successful handshake; reconnect reuses them.
     */
    private String gatewayHost = null;

    private int gatewayPort = 0;

    private Thread keepAliveThread = null;
    private Thread readThread = null;


    private boolean connected = false;
    /**
     * Becomes true only when connect succeeds, and sendFrame reconnects only while it is set.
     */
    private boolean autoReconnect = false;
    /**
     * The reader thread appends to this list and waitForFrame drains it while locking the list
     * itself.
     */
    private List receivedFrames = Collections.synchronizedList(new ArrayList());

    private enum Result {
        KO,
        OK
    }


    public BluetoothMuxLink() {
        super();
        keepAliveThread = null;
        autoReconnect = false;
    }

    /**
     * Tears the link down, then connects again with the saved channel, host and port, turning a
     * BtConnectException into false.
     */
    private boolean reconnect() {
        AppLog.info(getClass().getName(), "Reconnect procedure invoked ...");
        disconnect();
        try {
            return connect(channel,gatewayHost,gatewayPort);
        } catch (BtConnectException ex) {
            return false;
        }
    }

    /**
     * Creates a reader only if none exists; disconnect clears the field so the next connect gets a
     * fresh one. If the stream cannot be obtained, no reader starts and every later wait times
     * out.
     */
    private void startReadThread() {
        if (readThread == null) {
            AppLog.debug("BTMuxOpenLink", "Start read Thread for mux chan");
            try {
                readThread = new Thread(new FrameReadTask(socket.getInputStream(),this));
            } catch (IOException e) {
                return;
            }
            readThread.setName("frameReadLoop");
            readThread.setDaemon(true);
            readThread.start();
        }
    }

    /**
     * Prefixes "CMD" to the frame and writes its bytes in the platform default charset. Any
     * failure, including a null socket after disconnect, returns false and clears connected, which
     * sendFrame checks before it reconnects.
     */
    private boolean writeFrame(String colFrame0) {
        AppLog.debug("BTMuxOpenLink", "writeFrame service Invoked with Frame: " + colFrame0);
        boolean result = false;
        String colFrame = "CMD" + colFrame0;
        try {
            byte[] buf = colFrame.getBytes();
            socket.getOutputStream().write(buf, 0, buf.length);
            result = true;
        } catch (Exception e) {
            AppLog.error("BTMuxOpenLink", "writeFrame service error" + e);
            connected = false;
        }
        return result;
    }

    // Succeeds when the initial ACK arrives and at least one channel mode is confirmed
    private boolean doConnect() throws BtConnectException {

        boolean result = false;
        StringBuilder errFrames = new StringBuilder();

        AppLog.debug("BTMuxOpenLink", "doConnect procedure invoked ...");

        // Both mode commands are sent in order, each confirmed by its own wait of up to 30 s, and
        // one confirmation is enough for success. errFrames keeps growing across every wait, so
        // the range check sees all frames received so far.
        String[] cmds = {MuxCommands.MODE_OFF_COMMAND, MuxCommands.MODE_ON_COMMAND};

        // Nothing is written until the gateway has sent its own ack.
        if (waitForFrame(MuxCommands.CHANNEL_ON_ACK,30 , true, errFrames) == Result.OK) {
            for (int i = 0; i < cmds.length; i++) {
                currentCommand = cmds[i];
                if (writeFrame(currentCommand)) {
                    if (waitForFrame(MuxCommands.CHANNEL_ON_ACK,30 , true, errFrames) == Result.OK) {
                        result = true;
                    } else {
                        // A match aborts the whole connection; connect logs this case, disconnects
                        // and rethrows.
                        if (errFrames.toString().matches(MuxCommands.IP_RANGE_ERROR_REGEX)) {
                            AppLog.debug("BTMuxOpenLink", "Waiting for channel mode:" + channel.name() + " confirmation failed, IP not in range !!");
                            throw new BtConnectException("BT_CONN_ERR");
                        } else {
                            AppLog.debug("BTMuxOpenLink", "Waiting for channel mode:" + channel.name() + " confirmation failed !!");
                        }
                    }
                } else {
                    AppLog.debug("BTMuxOpenLink", "Write channel mode failed !!!");
                }
            }
        } else {
            AppLog.debug("BTMuxOpenLink", "Waiting for initial ACK Failed !!!");
            result = false;
        }

        if (result == true)
            AppLog.debug("BTMuxOpenLink", "doConnect procedure invoked ended with success !");

        return result;
    }


    /**
     * Polls every 500 ms until the deadline or a match, for example 30 s gives about 60 polls.
     * Each poll appends every queued frame to errFrames and removes it, so non-matching frames are
     * consumed too. In exact mode a frame must equal frameToLook. Otherwise a frame matches when
     * frameToLook contains it, so with ACK_PATTERN either ack matches.
     */
    private Result waitForFrame(String frameToLook, int maxSecWait, boolean exactMatch, StringBuilder errFrames) {
        Result result = Result.KO;
        AppLog.debug("BTMuxOpenLink", "waitAFrame service invoked for frame: " + frameToLook
                + " with TimeOut: " + maxSecWait + " Sec. and ExactMatchMode: " + exactMatch);

        String recFrame;
        long maxTimeWait = System.currentTimeMillis() + maxSecWait * 1000;
        boolean ret = false;

        while ((System.currentTimeMillis() <= maxTimeWait) && !ret) {
            try {
                // An interruption is only logged, and the loop keeps waiting until the deadline.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                AppLog.error("BTMuxOpenLink", "Thread sleep failure " + e);
            }
            synchronized (receivedFrames) {
                for (Iterator iterator = receivedFrames.iterator(); iterator.hasNext(); ) {
                    recFrame = (String) iterator.next();

                    // The separator goes only between entries, giving for example "A|B".
                    if (errFrames.length() == 0) {
                        errFrames.append(recFrame);
                    } else {
                        errFrames.append("|");
                        errFrames.append(recFrame);
                    }


                    if (exactMatch)
                        result = recFrame.equals(frameToLook) ? Result.OK : result;
                    else
                        result = frameToLook.contains(recFrame) ? Result.OK : result;

                    try {
                        iterator.remove();
                    } catch (Exception e) {
                        AppLog.error("BTMuxOpenLink", "Iterator remove exception " + e);
                    }

                }
                // The loop ends after the pass that found a match, but the rest of that batch has
                // already been drained.
                ret = result == Result.OK;
            }
        }

        if (!ret) {
            AppLog.debug("BTMuxOpenLink", "waitAFrame() service Timeout!");
        }
        return result;
    }

    // Public Methods
    @Override
    public void addListener(ChanListener listener) {
        listeners.add(listener);
    }

    @Override
    public void disconnect() {

        AppLog.info(getClass().getName(), "Disconnecting from Gateway: " + gatewayHost + "  Port: " + gatewayPort);

        // Closing the socket makes any read blocked on its stream fail. The fields are then reset
        // so the next connect starts clean.
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
        }

        if (readThread != null) {
            readThread.interrupt();
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = null;

        keepAliveThread = null;
        readThread = null;
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onFrameReceived(String colFrame) {

        // A null frame is what the reader passes on just before it exits, so the link is marked
        // down and every listener is told.
        if (colFrame != null) {
            // replace strips every occurrence of the prefix, not only the leading one.
            if (colFrame.startsWith("MON")) {
                colFrame = colFrame.replace("MON", "");
                for (ChanListener chl : (ArrayList<ChanListener>) listeners) {
                    chl.onFrame(colFrame);
                }
            } else if (colFrame.startsWith("CMD")) {
                colFrame = colFrame.replace("CMD", "");
                // Command replies are only queued for waitForFrame; listeners never see them.
                receivedFrames.add(colFrame);
            } else {
                AppLog.debug("BTMuxOpenLink", String.format("Received Wrong Frame (without known prefix): %s", colFrame, channel.name()));
            }
            AppLog.debug("BTMuxOpenLink", String.format("Received Frame: %s on Channel: %s", colFrame, channel.name()));
        } else {
            AppLog.debug("BTMuxOpenLink", String.format("Channel: %s is DOWN !", channel.name()));
            connected = false;
            for (ChanListener chl : (ArrayList<ChanListener>) listeners) {
                chl.onMonitorDown();
            }
        }
    }

    @Override
    public boolean sendFrame(String colFrame, StringBuilder errFrames, boolean woReconnect) {
        // On a failed write, reconnects once if the link is flagged down and autoReconnect is set.
        // It then waits 30 s for either ack, and succeeds only if errFrames holds the on-ack.
        // errFrames must be non-null because waitForFrame appends to it.
        boolean result = true;

        AppLog.debug("BTMuxOpenLink", "sendAFrame service invoked with frame: " + colFrame + " on chan: " + channel.name());

        if (!writeFrame(colFrame)) {
            AppLog.debug("BTMuxOpenLink", "Channel connection is down try to connect: " + channel.name());
            if (!connected && autoReconnect) {
                if (reconnect())
                    writeFrame(colFrame);
            }
        }

        if (waitForFrame(MuxCommands.ACK_PATTERN,30,false,errFrames) == Result.OK) {
            if (errFrames != null && errFrames.toString().contains(MuxCommands.CHANNEL_ON_ACK))
                result = true;
            else
                result = false;
        } else {
            // No answer: retry once after dropping the connection
            if (!woReconnect) {
                disconnect();
                result = sendFrame(colFrame, errFrames,true);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * The reader starts before the handshake so the acks it waits for get queued.
     */
    public boolean connect(ChannelType chname, String gatewayHost, int gatewayPort) throws BtConnectException {

        AppLog.info(getClass().getName(), String.format("Start connection procedure for chan: %s, on Gateway: %s, Port: %d ",chname.name(),gatewayHost,gatewayPort));

        boolean result = false;
        channel = chname;
        socket = new Socket();
        try {
            InetAddress remoteServer = InetAddress.getByName(gatewayHost);
            socket.connect(new InetSocketAddress(remoteServer, gatewayPort));
            startReadThread();

            if (doConnect()) {
                connected = true;
                this.gatewayHost = gatewayHost;
                this.gatewayPort = gatewayPort;
                autoReconnect = true;
                result = true;
            }

        } catch(BtConnectException ne) {

            AppLog.error("BTMuxOpenLink", String.format("Connection procedure for chan: %s, on Gateway: %s, Port: %d Ended with: %s",chname.name(),gatewayHost,gatewayPort, "ERROR, IP not in range !!"));

            throw ne;

        } catch (IOException oe) {

            AppLog.error("BTMuxOpenLink", String.format("Connection procedure for chan: %s, on Gateway: %s, Port: %d Ended with: %s",chname.name(),gatewayHost,gatewayPort,"ERROR !!"));

            AppLog.debug("BTMuxOpenLink", "Connect error exception details: " + oe);
        } finally {
            // This also runs when the exception is rethrown, so every failed attempt releases the
            // socket and the reader.
            if (!result) {
                disconnect();
            }
        }
        return result;
    }
}
