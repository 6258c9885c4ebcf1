/*
 * Runs a read-write Open channel. connect runs on the AsyncTask background thread, opens the
 * channel from an IP, a port and a password, and then starts an OpenWriter thread that drains a
 * static queue filled by sendMessage. Channel results reach onResult and go to the general and
 * fallback listeners as Open frames, while replies collected by a command send go to them as
 * OpenCmd frames. Errors from the channel or the writer pass through onFailure, which shuts the
 * link down on a monitor-down status instead of notifying the listeners. shutdown stops the writer
 * before the base class disconnects the client.
 */
package app.sip;

import app.log.GraylogClient;
import app.permissions.AbstractCommChannel;
import app.permissions.ChanFactory;
import app.permissions.ChanParams;
import app.permissions.ChanType;
import app.permissions.CommResult;
import app.validation.ArchiveTags;

import messages.EventKeys;

import errors.BtConnectException;

import events.StatusDimensionHandler;
import events.StatusEventHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class OpenSocketLink extends SocketLink {

    /**
     * Static, so every OpenSocketLink instance shares this one queue of 100 slots; messages still
     * queued when one link stops can be taken by the next link's writer.
     */
    private static BlockingQueue messageQueue = new ArrayBlockingQueue<>(100);
    private OpenWriter writer;

    private class OpenWriter extends Thread {
        /**
         * When true, the next message is sent as a command that collects reply objects; that send
         * clears the flag, so later messages go through plain sendData.
         */
        private boolean awaitingReply;
        AbstractCommChannel session;
        private boolean running;

        public OpenWriter(AbstractCommChannel channel) {
            this.running = false;
            this.awaitingReply = false;
            this.session = channel;
        }

        public boolean getAwaitingReply() {
            return this.awaitingReply;
        }

        public void setAwaitingReply(boolean w) {
            this.awaitingReply = w;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void run() {
            GraylogClient.debug("MhpOpenSocketLink", "Writer Start");
            this.running = true;
            while (this.running) {
                try {
                    // take blocks until a message arrives; the empty-string marker offered by
                    // shutdown wakes it so the running flag is checked again.
                    Object msg = OpenSocketLink.getMessageQueue().take();
                    if (msg != null && !msg.equals("")) {
                        GraylogClient.debug("MhpOpenSocketLink", "write..." + msg);
                        ArrayList list = new ArrayList();
                        CommResult res;
                        if (!getAwaitingReply()) {
                            res = session.sendData(msg);
                            if (res.isError()) {
                                GraylogClient.error("MhpOpenSocketLink", "Sending error: " + res.getDescription());
                            }
                        } else {
                            setAwaitingReply(false);
                            // The channel appends replies to list, and each one is dispatched as
                            // an OpenCmd frame even when the send reported an error.
                            res = session.sendCommandWithArgs(msg, list);
                            if (res.isError()) {
                                GraylogClient.error("MhpOpenSocketLink", "Sending error: " + res.getDescription());
                            }
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                OpenSocketLink.dispatchFromWriter(OpenSocketLink.this, it.next());
                            }
                        }
                        // A failed send in either branch reaches onFailure, which may shut the
                        // whole link down.
                        if (res.isError()) {
                            onFailure(res);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop keeps going while running is still
                    // true.
                    e.printStackTrace();
                }
            }
            GraylogClient.debug("MhpOpenSocketLink", "Connection Writer Close");
        }
    }

    public OpenSocketLink() {
        this.writer = null;
    }

    static BlockingQueue getMessageQueue() {
        return messageQueue;
    }

    /**
     * Static bridge that lets the inner writer thread reach the private notifyOpenCmd of its
     * owning link.
     */
    static void dispatchFromWriter(OpenSocketLink link, Object msg) {
        link.notifyOpenCmd(msg);
    }

    private void notifyOpenCmd(Object msg) {
        if (this.listener != null) {
            this.listener.onEvent(ArchiveTags.FrameType.OpenCmd, msg);
        }
        if (this.fallbackListener != null) {
            this.fallbackListener.onEvent(ArchiveTags.FrameType.OpenCmd, msg);
        }
    }

    /**
     * Called by the channel once connect registers this link; each result goes to both listeners
     * as an Open frame.
     */
    public void onResult(Object result) {
        GraylogClient.debug("MhpOpenSocketLink", "Event Received");
        if (this.listener != null) {
            this.listener.onEvent(ArchiveTags.FrameType.Open, result);
        }
        if (this.fallbackListener != null) {
            this.fallbackListener.onEvent(ArchiveTags.FrameType.Open, result);
        }
    }

    /**
     * The array passed to execute must really be a String[], or this cast fails.
     */
    protected Object doInBackground(Object[] args) {
        return connect((String[]) args);
    }

    public void onFailure(CommResult error) {
        // A monitor-down status tears the link down and returns before any listener hears of it;
        // SocketLinkManager then sees getShutdownRequested and builds a new link on the next
        // Operativing request.
        if (error.getStatus().hasCode(CommResult.ErrorCode.e_MonitorDown)) {
            GraylogClient.error("MhpOpenSocketLink", "MONITOR Error: " + error.getDescription());
            shutdown();
            return;
        }
        GraylogClient.debug("MhpOpenSocketLink", "Error Received");
        if (this.listener != null) {
            this.listener.onError(error);
        }
        if (this.fallbackListener != null) {
            this.fallbackListener.onError(error);
        }
    }

    public boolean sendMessage(Object message) {
        if (message != null) {
            try {
                // When the queue is full the message is dropped and the method returns false.
                // A null message returns true.
                if (messageQueue.remainingCapacity() > 0) {
                    messageQueue.put(message);
                } else {
                    GraylogClient.warn("MhpOpenSocketLink", "The queue is full");
                    return false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Stop flag first, then the empty-string marker to unblock take so the writer leaves its loop.
     */
    public void shutdown() {
        if (this.writer != null) {
            this.writer.setRunning(false);
        }
        try {
            // With a zero timeout, a full queue means the marker is not added and offer just
            // returns false.
            messageQueue.offer("", 0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.shutdown();
    }

    /**
     * Always returns null, and success shows only as a started writer. Example: {ip, "20000",
     * password} becomes IP, PORT=20000, PASSWD and MODE=RW.
     */
    protected Void connect(String... param) {
        GraylogClient.debug("MhpOpenSocketLink", "doInBackground");
        try {
            if (param.length < 3) {
                GraylogClient.error("MhpOpenSocketLink", "Channel needs three parameters to be initialized");
                return null;
            }
            ChanParams p = new ChanParams();
            p.put("IP", param[0]);
            p.put("PORT", param[1]);
            p.put("PASSWD", param[2]);
            p.put("MODE", "RW");
            this.client = ChanFactory.getInstance().createChannel(ChanType.Open);
            CommResult res = this.client.sendCommand(p);
            if (res.isError()) {
                GraylogClient.error("MhpOpenSocketLink", res.toString());
                // On failure, pending messages are dropped and no writer starts.
                messageQueue.clear();
            } else {
                this.client.registerHandler(EventKeys.EventStatus.toString(), StatusEventHandler.class);
                this.client.registerHandler(EventKeys.EventStatusDimension.toString(), StatusDimensionHandler.class);
                this.client.setResponseListener(this);
                this.writer = new OpenWriter(this.client);
                // Seeds awaitingReply from getFinished, which decides whether the first message is
                // sent as a command.
                this.writer.setAwaitingReply(getFinished());
                this.writer.start();
            }
        } catch (BtConnectException err) {
            GraylogClient.error("MhpOpenSocketLink", "Connection error: " + err.toString());
        }
        return null;
    }
}
