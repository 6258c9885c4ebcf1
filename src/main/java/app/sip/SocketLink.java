/*
 * Base class for every link. It is an Android AsyncTask whose background work, a subclass's
 * connect, opens a channel, and it is a ResponseListener that receives that channel's results.
 * Subclasses implement sendMessage, which both send and sendRequest call, and route results to a
 * general listener, a fallback listener and per-request listeners. shutdown disconnects the
 * channel, cancels the task and raises the flag that SocketLinkManager checks before it reuses a
 * link.
 */
package app.sip;

import android.os.AsyncTask;

import app.log.GraylogClient;
import app.permissions.AbstractCommChannel;
import app.permissions.ResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class SocketLink extends AsyncTask implements ResponseListener {
    protected LinkListener fallbackListener = null;
    protected AbstractCommChannel client = null;
    protected LinkListener listener = null;
    /**
     * Maps a request id to a LinkListener; RestSocketLink invokes and removes an entry when the
     * matching response or error arrives.
     */
    protected HashMap listeners = new HashMap();
    private boolean shutdownRequested = false;
    private boolean finished = false;

    public abstract boolean sendMessage(Object obj);

    public boolean send(Object obj) {
        return sendMessage(obj);
    }

    public boolean sendRequest(Object obj) {
        return sendMessage(obj);
    }

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    public void addListener(String requestId, LinkListener listener) {
        this.listeners.put(requestId, listener);
    }

    public void addResponseListener(String requestId, LinkListener listener) {
        addListener(requestId, listener);
    }

    protected void onStatus(String status) {
    }

    public boolean getShutdownRequested() {
        GraylogClient.debug("MhpCommSocketLink", "___isShutdown=" + this.shutdownRequested);
        return this.shutdownRequested;
    }

    public boolean getFinished() {
        return this.finished;
    }

    protected void handleCancelled(Void result) {
        super.onCancelled(result);
        GraylogClient.warn("MhpCommSocketLink", "onCancelled result");
    }

    protected void handlePostExecute(Void result) {
        super.onPostExecute(result);
        GraylogClient.warn("MhpCommSocketLink", "onPostExecute");
    }

    protected void handleProgress(String... values) {
        super.onProgressUpdate(values);
        GraylogClient.warn("MhpCommSocketLink", "onPreExecute values");
    }

    /**
     * Always clears the general listener, then removes only the first per-request entry holding
     * this exact instance; the break stops iteration once the map has changed. Returns true in
     * every case.
     */
    public boolean removeListener(LinkListener listener) {
        this.listener = null;
        synchronized (this.listeners) {
            for (Map.Entry e : (Set<Map.Entry>) this.listeners.entrySet()) {
                if (e.getValue() == listener) {
                    this.listeners.remove(e.getKey());
                    break;
                }
            }
        }
        return true;
    }

    public void shutdown() {
        GraylogClient.debug("MhpCommSocketLink", "shutdown");
        try {
            if (this.client != null) {
                this.client.disconnect();
            }
            // The fallback listener is cleared only while the general one is still set.
            if (this.listener != null) {
                this.listener = null;
                this.fallbackListener = null;
            }
            // cancel(true) interrupts the background thread if connect is still running.
            cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when disconnect threw, so SocketLinkManager will build a fresh link.
        this.shutdownRequested = true;
    }

    /**
     * A raw AsyncTask hands over Object values; these overrides cast them for the typed handle
     * methods that subclasses may override.
     */
    protected void onCancelled(Object result) {
        handleCancelled((Void) result);
    }

    protected void onPostExecute(Object result) {
        handlePostExecute((Void) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        GraylogClient.warn("MhpCommSocketLink", "onPreExecute");
    }

    protected void onProgressUpdate(Object[] values) {
        handleProgress((String[]) values);
    }

    protected void onCancelled() {
        super.onCancelled();
        GraylogClient.warn("MhpCommSocketLink", "onCancelled");
    }
}
