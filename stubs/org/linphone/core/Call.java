// Stand-in for the Linphone SDK class org.linphone.core.Call (not served): one call and its state machine.
package org.linphone.core;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The far end (door panel, home unit) answers outgoing calls once the account is registered and
 * sends the media it was offered.
 */
public class Call {
    /**
     * Each step is queued and chains the next, so an outgoing call moves from OutgoingInit to
     * StreamsRunning one state per Core.iterate() with no far end, and stays in OutgoingProgress
     * while unregistered. In Linphone these states follow SIP responses.
     */
    public enum State {
        Idle, IncomingReceived, PushIncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End, PausedByRemote, UpdatedByRemote,
        IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote, EarlyUpdating;

        public static State fromInt(int value) {
            return values()[value];
        }

        public int toInt() {
            return ordinal();
        }
    }

    private final Core core;
    private final Address remoteAddress;
    private CallParams remoteParams;
    private CallParams currentParams;
    private final CallLog callLog = new CallLog(this);
    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();
    private volatile State state;
    private ErrorInfo errorInfo = new ErrorInfo(Reason.None, 0, "");
    private volatile boolean ending;
    private boolean frameRequested;
    private long connectedAt;
    private long lastStatsAt;

    Call(Core core, Address remoteAddress, CallParams params, State initialState) {
        this.core = core;
        this.remoteAddress = remoteAddress;
        remoteParams = params.copy();
        currentParams = initialState == State.OutgoingInit ? params : new CallParams();
        state = initialState;
        changeState(initialState, initialState == State.OutgoingInit ? "Starting outgoing call" : "Incoming call");
    }

    // Queues a state change; the core reports it on its next iteration and the far end's reply follows.
    void changeState(State newState, String message) {
        core.post(() -> {
            if (ending && newState != State.End && newState != State.Error && newState != State.Released)
                return; // the call was ended before this change came through
            state = newState;
            if (newState == State.Connected)
                connectedAt = SystemClock.elapsedRealtime();
            core.log(this + ": " + message);
            core.fire(l -> l.onCallStateChanged(core, this, newState, message));
            if (newState == State.OutgoingInit)
                changeState(State.OutgoingProgress, "Outgoing call in progress");
            else if (newState == State.OutgoingProgress && core.isRegistered())
                changeState(State.OutgoingRinging, "Remote ringing");
            else if (newState == State.OutgoingRinging)
                changeState(State.Connected, "Connected");
            else if (newState == State.Connected || newState == State.Updating)
                changeState(State.StreamsRunning, "Streams running");
            else if (newState == State.End || newState == State.Error)
                changeState(State.Released, "Call released");
            else if (newState == State.Released)
                core.release(this);
        });
    }

    void fail(int protocolCode, String phrase) {
        if (ending)
            return;
        ending = true;
        errorInfo = new ErrorInfo(Reason.NoResponse, protocolCode, phrase);
        changeState(State.Error, phrase);
    }

    // Called on every core iteration: in-call timeout, periodic statistics and the first decoded video frame.
    void iterate(long now) {
        if (frameRequested && getStats(StreamType.Video).getDownloadBandwidth() > 0) {
            frameRequested = false;
            for (CallListener listener : listeners) {
                listener.onNextVideoFrameDecoded(this);
            }
        }
        if (state != State.StreamsRunning)
            return;
        if (core.inCallTimeout > 0 && getDuration() > core.inCallTimeout)
            terminate();
        if (now - lastStatsAt >= 1000) {
            lastStatsAt = now;
            core.fire(l -> l.onCallStatsUpdated(core, this, getStats(StreamType.Audio)));
        }
    }

    public State getState() {
        return state;
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public CallParams getCurrentParams() {
        return currentParams;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    // Media flows while the streams run or in early media: audio unless inactive, video when both ends enabled it and it is received.
    public CallStats getStats(StreamType type) {
        // These are fixed rates taken from the state and params: 64 kbit/s audio each way, and 128
        // or 512 kbit/s video download with no video upload. Linphone reports measured traffic
        // instead.
        boolean running = state == State.StreamsRunning || state == State.IncomingEarlyMedia || state == State.OutgoingEarlyMedia;
        if (type == StreamType.Audio) {
            MediaDirection dir = currentParams.getAudioDirection();
            float rate = running && dir != MediaDirection.Inactive ? 64 : 0;
            return new CallStats(type, dir == MediaDirection.RecvOnly ? 0 : rate, dir == MediaDirection.SendOnly ? 0 : rate);
        }
        boolean video = running && currentParams.isVideoEnabled() && remoteParams.isVideoEnabled()
                && currentParams.getVideoDirection() != MediaDirection.SendOnly && currentParams.getVideoDirection() != MediaDirection.Inactive;
        return new CallStats(type, 0, video ? (currentParams.isLowBandwidthEnabled() ? 128 : 512) : 0);
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public int decline(Reason reason) {
        if (ending || (state != State.IncomingReceived && state != State.IncomingEarlyMedia))
            return -1;
        ending = true;
        errorInfo = new ErrorInfo(reason, reason == Reason.Busy ? 486 : 603, "Call declined");
        changeState(State.End, "Call declined");
        return 0;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    /**
     * This is a fixed 4.0 while streams run and 0 otherwise, whereas Linphone computes its 0 to 5
     * rating from measured network conditions.
     */
    public float getCurrentQuality() {
        return state == State.StreamsRunning ? 4.0f : 0;
    }

    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - connectedAt) / 1000);
    }

    public int acceptWithParams(CallParams params) {
        if (ending || (state != State.IncomingReceived && state != State.IncomingEarlyMedia))
            return -1;
        currentParams = params;
        changeState(State.Connected, "Connected");
        return 0;
    }

    public int acceptEarlyMediaWithParams(CallParams params) {
        if (ending || state != State.IncomingReceived)
            return -1;
        currentParams = params;
        changeState(State.IncomingEarlyMedia, "Incoming call early media");
        return 0;
    }

    public void addListener(CallListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CallListener listener) {
        listeners.remove(listener);
    }

    public void requestNotifyNextVideoFrameDecoded() {
        frameRequested = true;
    }

    public int terminate() {
        if (ending)
            return -1;
        ending = true;
        changeState(State.End, "Call terminated");
        return 0;
    }

    // The far end takes the new parameters and answers with the same media and custom SDP attributes.
    public int update(CallParams params) {
        if (ending)
            return -1;
        currentParams = params;
        remoteParams = params.copy();
        changeState(State.Updating, "Updating call");
        return 0;
    }

    @Override
    public String toString() {
        return "Call " + callLog.getCallId() + " (" + remoteAddress + ", " + state + ")";
    }
}
