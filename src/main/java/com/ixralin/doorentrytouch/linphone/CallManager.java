/*
 * Tracks the Linphone SIP calls of the app and turns core events into broadcasts and activity
 * launches. The core listener reposts each callback onto a Handler, where onCallStateChanged2
 * stores the call in callsById, assigns its direction, screens incoming calls, manages audio
 * focus, and sends CALL_STATE_CHANGE intents. Outgoing calls start in callWithType, which hangs up
 * live calls, builds the media params and arms a 15-second timeout task. answerCall, hangupCall2
 * and switchCameraOnCall look calls up by id. Shared state includes the bounded call map, the
 * pending and ended incoming maps for missed calls, the call-home and answering-machine ids, the
 * video owner that gates mic and speaker changes, and the GSM flag that blocks calls.
 */
package com.ixralin.doorentrytouch.linphone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;

import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService.CallDirection;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService.CallSource;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import app.call.CallStateUtil;
import callutil.MediaConfig;
import app.log.GraylogClient;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.CallStats;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ErrorInfo;
import org.linphone.core.MediaDirection;
import org.linphone.core.ProxyConfig;
import org.linphone.core.Reason;
import org.linphone.core.RegistrationState;
import org.linphone.core.StreamType;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

public class CallManager {

    /**
     * Per-call record kept in callsById, holding the Linphone call, its direction as set in
     * onCallStateChanged2 and the silence timer. Entries sort by startTime in ascending order.
     */
    public class CallEntry implements Comparable {
        public Call call;
        public CallDirection callType;
        public long startTime = 1; // all valid start time are for sure > 1
        /**
         * Holds the elapsedRealtime in milliseconds at which both download bandwidths first read
         * zero, and -1 while media is arriving or after the reset in onCallStateChanged2.
         */
        public long remoteSilentSince = -1L;

        @Override
        public int compareTo(Object another) {
            // Only the sign of the long difference is returned, so a large gap never overflows the
            // int result. For example, start times of 1000 and 3000 compare as -1.
            long delta = startTime - ((CallEntry) another).startTime;
            if (delta > 0) {
                return 1;
            } else if (delta < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Outcomes returned by answerCall and hangupCall2, and carried inside the LinphoneException
     * thrown by callWithType.
     */
    public enum CallResult {
        OK,
        GSMCallOngoing,
        LinphoneNotReady,
        CallIdNotKnown,
        CannotAccept,
        CannotCallMyself,
        GotException,
        NoNetwork,
        NotRegistered
    }

    // Resets connectivity and reports a timeout when an outgoing call is still pending
    private class CallTimeoutTask implements Runnable {
        /**
         * Id of the outgoing call that callWithType created just before posting this task.
         */
        private String callId;

        public CallTimeoutTask(String callId) {
            this.callId = callId;
        }

        @Override
        public void run() {
            // The field is cleared first, so a later callWithType finds no task left to cancel.
            timeoutTask = null;
            CallEntry entry = callsById.get(callId);
            if (entry == null) {
                return;
            }
            Call call = entry.call;
            if (call == null) {
                return;
            }
            Call.State state = call.getState();
            // Acts only if the call is still in an outgoing pending state 15 seconds after the
            // invite. Switching reachability off and then on makes the core treat the network as
            // lost and regained. Listeners then receive an Error status with code 408, the SIP
            // Request Timeout code.
            if (CallStateUtil.isOutgoingPending(state)) {
                GraylogClient.error(logTag, "Call " + callId +
                                                        " still in state: " + state + ", reset linphone connectivity");
                Core core = service.getCore();
                core.setNetworkReachable(false);
                core.setNetworkReachable(true);
                Intent intent = new Intent("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE");
                intent.putExtra("callid", callId);
                intent.putExtra("status", CallStateUtil.toStatus(Call.State.Error));
                intent.putExtra("errinfo", 408);
                intent.putExtra("calltype", entry.callType);
                service.sendBroadcast(intent);
            }
        }
    }

    private final String logTag = "CallManager";
    private VctLinphoneService service;
    private Handler handler;
    private AudioManager audioManager;
    /**
     * True between a granted requestAudioFocus and the matching abandonAudioFocus in
     * onCallStateChanged2, so focus is requested and released only once per stretch of activity.
     */
    private boolean audioFocusGranted = false;
    /**
     * Id of the current call-home call. callWithType sets it, and it is cleared when that call
     * reaches an ended state. It makes onCallStateChanged2 mark the entry as CallHome.
     */
    private String callHomeId;
    /**
     * Id of the most recent answering-machine call, set in callWithType and not cleared in this
     * class.
     */
    private String answeringMachineCallId;
    /**
     * Name of the component that last acquired the video window. While it is non-null, only that
     * name may release the window or change the mic or speaker. When it is null, any name may.
     */
    private String videoOwner;
    private CallTimeoutTask timeoutTask;
    /**
     * Every tracked call, keyed by the CallStateUtil id. callIdQueue holds the same ids in
     * insertion order so putCall can evict the oldest ended one.
     */
    private HashMap<String, CallEntry> callsById = new HashMap<String, CallEntry>();
    private Queue<String> callIdQueue = new LinkedBlockingQueue<>();
    /**
     * Incoming calls that have rung but are not yet active. Ones that end while still here are
     * moved to endedCalls, which holds them until clearEndedCalls.
     */
    private HashMap<String, CallEntry> pendingIncomingCalls = new HashMap<String, CallEntry>();
    private HashMap<String, CallEntry> endedCalls = new HashMap<String, CallEntry>();
    /**
     * Linphone calls these methods itself. Each one reposts its work to the handler, so the map
     * updates and broadcasts run on the handler's thread in callback order.
     */
    private CoreListener coreListener = new CoreListenerStub(){

        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onCallStateChanged2(core, call, state, message);
                }
            });
        }

        @Override
        public void onCallStatsUpdated(Core core, Call call, CallStats stats) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The stats broadcast goes out on every update, before the entry lookup, so
                    // listeners hear about untracked calls too.
                    Intent intent = new Intent("com.ixralin.doorentrytouch.linphone.CALL_STAT_CHANGE");
                    String callId = CallStateUtil.getCallId(call);
                    intent.putExtra("callid", callId);
                    service.sendBroadcast(intent);

                    CallEntry entry = callsById.get(callId);
                    if ( entry == null ) {
                        return;
                    }
                    // Both values read the download bandwidth, which is the media received from
                    // the remote end. Zero for audio and video together counts as silence.
                    float uploadAudioBandwidth = 0;
                    CallStats audioStats = call.getStats(org.linphone.core.StreamType.Audio);
                    if ( audioStats != null) {
                        uploadAudioBandwidth = audioStats.getDownloadBandwidth();
                    }
                    float uploadVideoBandwidth = 0;
                    CallStats videoStats = call.getStats(org.linphone.core.StreamType.Video);
                    if ( videoStats != null) {
                        uploadVideoBandwidth = videoStats.getDownloadBandwidth();
                    }

                    // No media received for more than 10 seconds means the remote end is gone
                    if ( uploadAudioBandwidth == 0 && uploadVideoBandwidth == 0 ) {
                        // Example: a zero sample at elapsedRealtime 100000 starts the timer. A
                        // zero sample at 110001 is 10001 ms later, over the 10000 limit, so the
                        // call is reported as an Error with errinfo 522 and hung up. Silence is
                        // only checked when a stats update arrives.
                        if ( entry.remoteSilentSince < 0 ) {
                            entry.remoteSilentSince = SystemClock.elapsedRealtime();
                            GraylogClient.info(logTag, callId + " Remote End STOPPED now..");
                        } else if ( SystemClock.elapsedRealtime() - entry.remoteSilentSince > 10 * 1000 ) {
                            GraylogClient.info(logTag, callId + " Remote End DIED now");
                            Intent intent2 = new Intent("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE");
                            intent2.putExtra("callid", callId);
                            intent2.putExtra("status", CallStateUtil.toStatus(Call.State.Error));
                            intent2.putExtra("errinfo", 522);
                            intent2.putExtra("calltype", entry.callType);
                            service.sendBroadcast(intent2);
                            hangupCall2(callId);
                        }
                    } else if ( entry.remoteSilentSince > 0 ) {
                        entry.remoteSilentSince = -1;
                        GraylogClient.info(logTag, callId + " Remote End back ALIVE now");
                    }
                }
            });
        }

    };
    /**
     * Set through setGsmCallActive. While it is true, answerCall and callWithType refuse to run
     * and ringing incoming calls are declined.
     */
    private boolean gsmCallActive = false;

    public CallManager(VctLinphoneService service) {
        this.service = service;
        // new Handler() binds to the constructing thread's Looper, so every posted callback and
        // delayed task runs on that thread.
        handler = new Handler();
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    // Keeps the tracked calls bounded by dropping one ended call once more than five are stored
    private void putCall(String id, CallEntry entry) {
        // Eviction runs only when the queue already holds more than five ids. It removes only the
        // first ended call in queue order. If none has ended, the map keeps growing. Example: with
        // six ids where the second has ended, that one is dropped before the new id is stored.
        if ( callIdQueue.size() > 5 ) {
            for ( String key : callIdQueue ) {
                if ( CallStateUtil.isEnded(callsById.get(key).call.getState()) ) {
                    callsById.remove(key);
                    callIdQueue.remove(key);
                    break;
                }
            }
        }
        // Removing the id first keeps each id in the queue once and moves an updated call to the
        // tail as the most recent.
        callIdQueue.remove(id);
        callsById.put(id, entry);
        callIdQueue.add(id);
    }

    /**
     * A null owner lets any name release the window. Releasing also detaches the native video
     * window from the core.
     */
    public void releaseVideoWindow(String name) {
        if ( videoOwner != null && ! videoOwner.equals(name) ) {
            GraylogClient.debug(logTag, "releaseVideoWindow() " + name + " cannot release video");
            return;
        }
        GraylogClient.debug(logTag, "releaseVideoWindow() video released by " + name);
        videoOwner = null;
        service.getCore().setNativeVideoWindowId(null);
    }

    public void setAudioMode(int mode) {
        // modeStr is used only for logging and falls back to the numeric mode for any value not
        // named below.
        String modeStr = mode + "";
        switch (mode) {
            case AudioManager.MODE_IN_COMMUNICATION:
                modeStr = "MODE_IN_COMMUNICATION";
                break;
            case AudioManager.MODE_NORMAL:
                modeStr = "MODE_NORMAL";
                break;
            case AudioManager.MODE_RINGTONE:
                modeStr = "MODE_RINGTONE";
                break;
        }

        // setMode is called only when the mode differs, and each call is logged at warn level.
        if (audioManager.getMode() != mode) {
            GraylogClient.warn(logTag, "Set Audio mode to: " + modeStr);
            audioManager.setMode(mode);
        }
        else
            GraylogClient.warn(logTag, "Audio mode already to: " + modeStr);
    }

    /**
     * Uses the same ownership rule as releaseVideoWindow, so a component that does not own the
     * video cannot change the mic state.
     */
    public void setMicMuted(String name, boolean mute) {
        if ( videoOwner != null && ! videoOwner.equals(name) ) {
            GraylogClient.debug(logTag, "setMicMuted() " + name + " cannot modify mic muted");
            return;
        }
        service.setMicMuted(mute);
    }

    public void setSpeakerphoneOn(String name, boolean speakerOn) {
        if ( videoOwner != null && ! videoOwner.equals(name) ) {
            GraylogClient.debug(logTag, "setSpeakerphoneOn() " + name + " cannot modify speakerphone");
            return;
        }
        service.setSpeakerphoneOn2(speakerOn);
    }

    /**
     * Picks the first tracked call that has not ended or been released and whose direction is
     * Incoming, CallHome or Outgoing. Entries with no direction are skipped. HashMap order decides
     * which call wins when several qualify. The method starts the call activity with that call's
     * current status and returns whether it did.
     */
    public boolean startCallActivityInNeed() {
        Set<String> callsIds = callsById.keySet();
        if ( callsIds == null ) {
            return false;
        }
        CallEntry foundEntry = null;
        for ( String callId : callsIds ) {
            CallEntry entry = callsById.get(callId);
            if ( entry == null ) {
                continue;
            }
            Call call = entry.call;
            if (call == null || CallStateUtil.isEnded(call.getState()) || CallStateUtil.isReleased(call.getState())) {
                continue;
            }
            if ( !CallDirection.Incoming.equals(entry.callType) &&
                 !CallDirection.CallHome.equals(entry.callType) &&
                  !CallDirection.Outgoing.equals(entry.callType) ) {
                GraylogClient.debug(logTag, "startCallActivityInNeed(): discard " + call + " Because was not incoming and not call home");
                continue;
            }
            foundEntry = entry;
            GraylogClient.debug(logTag, "startCallActivityInNeed(): found call " + call +" that should be managed by Call Activity");
            break;
        }
        if ( foundEntry == null ) {
            return false;
        } else {
            GraylogClient.debug(logTag, "startCallActivityInNeed(): There is another call not idle (" + foundEntry + ") so start call activity!");
            String callId = CallStateUtil.getCallId(foundEntry.call);
            Intent intent = new Intent("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE");
            intent.putExtra("callid", callId);
            intent.putExtra("status", CallStateUtil.toStatus(foundEntry.call.getState()));
            intent.putExtra("calltype", foundEntry.callType);
            // A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
            return true;
        }
    }

    /**
     * Takes ownership unconditionally, so the last caller wins and the previous owner loses its
     * mic and speaker rights.
     */
    public void acquireVideoWindow(String name, AndroidVideoWindowImpl videoWindow) {
        videoOwner = name;
        GraylogClient.debug(logTag, "acquireVideoWindow() current Video owner: " + name);
        service.getCore().setNativeVideoWindowId(videoWindow);
    }

    /**
     * The ringtone is stopped before any check, so it also stops when the answer is refused. A GSM
     * call is detected either by the flag or by the service's phone state. The accept params turn
     * on video, receive-only, only when the remote offers video, and switch to low bandwidth when
     * the service is not on a high-bandwidth link.
     */
    public CallResult answerCall(String callId) {
        GraylogClient.debug(logTag, "answerCall() " + callId);
        service.stopRingtone();
        if ( gsmCallActive ) {
            GraylogClient.debug(logTag, "answerCall() Cannot accept calls when gsm calls are active");
            return CallResult.GSMCallOngoing;
        }
        if ( service.isPhoneInCall() ) {
            GraylogClient.error(logTag, "answerCall() Cannot accept calls when gsm calls are active");
            return CallResult.GSMCallOngoing;
        }
        Call call =  getCallFromId(callId);
        Core core = service.getCore();
        if (core == null) {
            GraylogClient.warn(logTag, "answerCall() while Core not available");
            return CallResult.LinphoneNotReady;
        }
        if (call == null) {
            GraylogClient.warn(logTag, "answerCall() Don't know which call to answer");
            return CallResult.CallIdNotKnown;
        }
        CallParams params = core.createCallParams(null);
        if (!CallStateUtil.isHighBandwidth(service)) {
            params.setLowBandwidthEnabled(true);
            GraylogClient.debug(logTag, "answerCall() Low bandwidth enabled in call params");
        }
        CallParams remoteCallParams = call.getRemoteParams();
        GraylogClient.debug(logTag, "answerCall() Remote params: " + remoteCallParams);
        if ( remoteCallParams != null && remoteCallParams.isVideoEnabled() ) {
            GraylogClient.debug(logTag, "answerCall() Remote video enabled! ");
            params.setVideoEnabled(true);
            params.setVideoDirection(MediaDirection.RecvOnly);
        }
        try {
            // The 70-second in-call timeout is set on the core before accepting, and any exception
            // from the accept is reported as CannotAccept.
            core.setInCallTimeout(70);
            call.acceptWithParams(params);
        } catch (Exception e) {
            GraylogClient.debug(logTag, "answerCall() Cannot accept this call");
            return CallResult.CannotAccept;
        }
        return CallResult.OK;
    }

    /**
     * Starts an outgoing call and returns its id, or throws LinphoneException carrying a
     * CallResult. The order of checks is: GSM, any address error or a call to the own identity,
     * network reachability, then registration. Only when all pass is the invite sent and the
     * 15-second timeout armed.
     */
    public String callWithType(String dialNumber, CallSource type, Map<String, String> extraParams) throws LinphoneException {
        GraylogClient.info(logTag, "call(): " + dialNumber + " type? " + type);
        Core core = service.getCore();
        if (gsmCallActive) {
            GraylogClient.debug(logTag, "call() Cannot call when gsm calls are active");
            throw new LinphoneException(CallResult.GSMCallOngoing, "call() Cannot call when gsm calls are active");
        }
        // prepareForCall runs before the existing calls are hung up.
        service.prepareForCall();
        Set<String> callsIds = callsById.keySet();
        // Each call that has not ended or been released is hung up, so the new call is the only
        // one in progress. The map entries themselves are removed later through state callbacks
        // and putCall eviction.
        for (String callId : callsIds) {
            Call.State state = callsById.get(callId).call.getState();
            if (CallStateUtil.isEnded(state) || CallStateUtil.isReleased(state)) {
                continue;
            }
            hangupCall2(callId);
        }
        // Any timeout from an earlier invite is cancelled, so it cannot fire against the new call.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutTask = null;
        Address address;
        try {
            address = core.interpretUrl(dialNumber);
            ProxyConfig defaultProxy = core.getDefaultProxyConfig();
            // Only the bare URIs are compared, so the same identity with a different display name
            // still counts as calling yourself.
            if (defaultProxy != null && address.asStringUriOnly().equals(defaultProxy.getIdentityAddress().asStringUriOnly())) {
                throw new LinphoneException(CallResult.CannotCallMyself);
            }
            GraylogClient.debug(logTag, "call() Calling: " + address);
            if (defaultProxy != null) {
                GraylogClient.debug(logTag, "call()   Through: " + defaultProxy.getServerAddr());
            }
        } catch (LinphoneException e) {
            throw e;
        } catch (Exception e) {
            GraylogClient.error(logTag, "call() Exception calling " + dialNumber + ": " + e);
            throw new LinphoneException(CallResult.GotException, e.toString());
        }
        boolean highBandwidth = CallStateUtil.isHighBandwidth(service);
        RegistrationState state = service.getRegistrationState();
        if (!core.isNetworkReachable()) {
            GraylogClient.error(logTag, "call() No network");
            throw new LinphoneException(CallResult.NoNetwork);
        } else  if (state != RegistrationState.Ok) {
            GraylogClient.error(logTag, "call() Not registered to the cloud");
            throw new LinphoneException(CallResult.NotRegistered);
        } else {
            String callId;
            try {
                // Every source except Home asks for video, received only. Home calls are
                // audio-only and get the longer 190-second timeout.
                boolean videoCall = (type != CallSource.Home);
                boolean isIpUnit = (type == CallSource.Home);
                // Call-home calls get an in-call timeout of 190 s. Every other type is set to 0,
                // and incoming calls get 70 s in answerCall and for early media.
                if (isIpUnit) {
                    core.setInCallTimeout(190);
                } else {
                    core.setInCallTimeout(0);
                }
                // Audio stays inactive for TVCC camera calls
                boolean audioActive = true;
                if ( extraParams != null && extraParams.containsKey("TVCC") && "1".equals(extraParams.get("TVCC")) ) {
                    audioActive = false;
                }
                CallParams params = core.createCallParams(null);
                MediaConfig.getInstance().applyMediaSettings(core, params);
                params.setVideoEnabled(videoCall);
                params.setVideoDirection(MediaDirection.RecvOnly);
                params.setAudioDirection(audioActive ? MediaDirection.SendRecv : MediaDirection.Inactive);
                if (!highBandwidth) {
                    params.setLowBandwidthEnabled(true);
                    GraylogClient.debug(logTag, "call() Low bandwidth enabled in call params");
                }
                // Each extra entry becomes a custom SDP attribute. So TVCC=1 both reaches the
                // remote end and makes the local audio inactive.
                if ( extraParams != null && extraParams.size() > 0 ) {
                    Set<String> extraKeys = extraParams.keySet();
                    for (String key : extraKeys) {
                        GraylogClient.debug(logTag, "call() Adding extra param: " + key + ": " + extraParams.get(key));
                        params.addCustomSdpAttribute(key, extraParams.get(key));
                    }
                }
                Call call = core.inviteAddressWithParams(address, params);
                callId = CallStateUtil.getCallId(call);
                GraylogClient.debug(logTag, "call() " + address + " id: " + callId);
                // Storing these ids lets onCallStateChanged2 mark call-home entries and launch the
                // call activity for both kinds of call.
                if ( type == CallSource.Home ) {
                    callHomeId = callId;
                    GraylogClient.debug(logTag, "call() " + callHomeId + " is new CallHome");
                } else if ( type == CallSource.AnsweringMachine ) {
                    answeringMachineCallId = callId;
                    GraylogClient.debug(logTag, "call() " + answeringMachineCallId + " is new Call Answering Machine");
                }
            } catch (Exception e) {
                GraylogClient.error(logTag, "call() Exception inviting " + dialNumber + ": " + e);
                e.printStackTrace();
                throw new LinphoneException(CallResult.GotException, e.toString());
            }
            // The task is posted only after a successful invite. It fires 15 s later and acts only
            // if the call is still pending.
            timeoutTask = new CallTimeoutTask(callId);
            handler.postDelayed(timeoutTask, 15 * 1000);
            return callId;
        }
    }

    /**
     * Places a video call to the given SIP address, with the extra params sent as SDP attributes.
     */
    public String callExternalUnit(String externalUnitSIP, Map<String, String> extraParams) throws LinphoneException {
        return callWithType(externalUnitSIP, CallSource.ExternalUnit, extraParams);
    }

    /**
     * Places an audio-only call-home call. The serial number is the dial string, which
     * interpretUrl turns into an address.
     */
    public String callHome(String serialNumber) throws LinphoneException {
        return callWithType(serialNumber, CallSource.Home, null);
    }

    public void clearEndedCalls() {
        endedCalls.clear();
    }

    /**
     * Re-negotiates an existing call with fresh receive-only video params plus DEVADDR and
     * CAMERASLIDING SDP attributes through call.update. Returns false only when the id is not
     * tracked. Its logs use the cycle() label.
     */
    public boolean switchCameraOnCall(String callId, String address) {
        Call call = getCallFromId(callId);
        if (call == null) {
            GraylogClient.warn(logTag, "cycle() On unknown call: " + callId);
            return false;
        } else {
            boolean highBandwidth = CallStateUtil.isHighBandwidth(service);
            Core core = service.getCore();
            CallParams params = core.createCallParams(null);
            MediaConfig.getInstance().applyMediaSettings(core, params);
            params.setVideoEnabled(true);
            params.setVideoDirection(MediaDirection.RecvOnly);
            if (!highBandwidth) {
                params.setLowBandwidthEnabled(true);
                GraylogClient.debug(logTag, "cycle() Low bandwidth enabled in call params");
            }
            params.addCustomSdpAttribute("DEVADDR", address);
            params.addCustomSdpAttribute("CAMERASLIDING", "1");
            GraylogClient.debug(logTag, "cycle() Updating call: " + call + "on address: " + address);
            call.update(params);
            return true;
        }
    }

    /**
     * Returns null and logs a warning when the id is null, unknown, or maps to an entry with no
     * call.
     */
    public Call getCallFromId(String callId) {
        Call ret = null;
        if (callId != null) {
            CallEntry entry = callsById.get(callId);
            if ( entry != null ) {
                ret = entry.call;
                if ( ret != null ) {
                    return ret;
                }
            }
        }
        GraylogClient.warn(logTag, "getCallFromId() Asking for call " + callId + " no more present");
        return ret;
    }

    public CoreListener getCoreListener() {
        return coreListener;
    }

    /**
     * Reports Idle in the same cases where getCallFromId would return null.
     */
    public Call.State getCallStateFromId(String callId) {
        Call ret = null;
        if (callId != null) {
            CallEntry entry = callsById.get(callId);
            if ( entry != null ) {
                ret = entry.call;
                if ( ret != null ) {
                    return (ret != null ? ret.getState() : Call.State.Idle);
                }
            }
        }
        GraylogClient.warn(logTag, "getCallStateFromId() Asking for call " + callId + " no more present");
        return (ret != null ? ret.getState() : Call.State.Idle);
    }

    /**
     * Returns the first tracked call that CallStateUtil considers active, in HashMap order, or
     * null when there is none.
     */
    public Call getActiveCall() {
        Set<String> callsIds = callsById.keySet();
        if ( callsIds == null ) {
            return null;
        }
        for (String callId : callsIds) {
            CallEntry entry = callsById.get(callId);
            if ( entry == null ) {
                continue;
            }
            Call c = entry.call;
            if ( c != null && CallStateUtil.isActive(c.getState()) ) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns a new list built from the ended-call map, so the caller's list does not change when
     * the map changes later.
     */
    public ArrayList<CallEntry> getEndedCalls() {
        return new ArrayList<CallEntry>(endedCalls.values());
    }

    /**
     * Only entries marked Outgoing qualify. Call-home calls are marked CallHome, so they are never
     * returned here.
     */
    public Call getCurrentOutgoingCall() {
        Call foundCall = null;
        Set<String> callsIds = callsById.keySet();
        if ( callsIds == null ) {
            return null;
        }
        for (String callId : callsIds) {
            CallEntry entry = callsById.get(callId);
            if (entry == null) {
                continue;
            }
            Call call = entry.call;
            if (call == null || CallStateUtil.isEnded(call.getState()) || CallStateUtil.isReleased(call.getState())) {
                continue;
            }
            if ( !CallDirection.Outgoing.equals(entry.callType) ) {
                continue;
            }
            foundCall = call;
            GraylogClient.debug(logTag, "getCurrentOutgoingCall(): found call " + call +" which has been initiated by us");
            break;
        }
        return foundCall;
    }

    /**
     * Counts every tracked entry, including ended calls that putCall has not yet evicted, so a
     * nonzero count does not mean a call is in progress.
     */
    public int getCallCount() {
        return callsById.size();
    }

    /**
     * The id leaves pendingIncomingCalls first. Because of this, a ringing call declined here is
     * not later moved into endedCalls, which requires the id to still be pending. Ringing or early
     * incoming calls are declined as Busy, and all other calls are terminated.
     */
    public CallResult hangupCall2(String callId) {
        GraylogClient.debug(logTag, "hangupCall() " + callId);
        service.stopRingtone();
        pendingIncomingCalls.remove(callId);
        Call call = getCallFromId(callId);
        if (service.getCore() == null) {
            GraylogClient.warn(logTag, "hangupCall() while Core not available");
            return CallResult.LinphoneNotReady;
        }
        if (call == null) {
            GraylogClient.warn(logTag, "hangupCall() Don't know which call to answer");
            return CallResult.CallIdNotKnown;
        } else if ( CallStateUtil.isIncomingRinging(call.getState()) ||
                CallStateUtil.isIncomingEarly(call.getState()) ) {
            GraylogClient.debug(logTag, "hangupCall() decline incoming call");
            call.decline(Reason.Busy);
            return CallResult.OK;
        } else {
            GraylogClient.debug(logTag, "hangupCall() terminate call");
            call.terminate();
            return CallResult.OK;
        }
    }

    public boolean isAnsweringMachineCall(String callId) {
        return answeringMachineCallId != null && answeringMachineCallId.equals(callId);
    }

    public boolean isCallHome(String callId) {
        return callHomeId != null && callHomeId.equals(callId);
    }

    /**
     * Idle calls also count as not ongoing, unlike in getCurrentOutgoingCall and
     * startCallActivityInNeed.
     */
    public boolean hasOngoingCall() {
        // Throws a NullPointerException if a tracked entry has no call, since the state is read
        // without a check.
        boolean ret = false;
        Set<String> callsIds = callsById.keySet();
        for (String callId : callsIds) {
            Call call = callsById.get(callId).call;
            Call.State state = call.getState();
            if (CallStateUtil.isEnded(state) || CallStateUtil.isReleased(state) || CallStateUtil.isIdle(state)) {
                continue;
            }
            ret = true;
            break;
        }
        return ret;
    }

    public boolean isMicMuted() {
        return service.isMicMuted();
    }

    public boolean isSpeakerphoneOn() {
        return service.isSpeakerphoneOn();
    }

    /**
     * Runs on the handler for every call state change. It updates and stores the entry, rejects
     * ringing calls that are not from the gateway, updates audio focus, and keeps the pending and
     * ended bookkeeping. It then declines ringing calls during GSM, broadcasts the state, and
     * handles the end and release cleanup. Last, it launches the activity, sets the ringing audio,
     * and accepts early media for new incoming calls.
     */
    public void onCallStateChanged2(Core core, Call call, Call.State state, String message) {
        String callId = CallStateUtil.getCallId(call);
        CallEntry callEntry = callsById.get(callId);
        if ( callEntry == null ) {
            // An unknown call gets a fresh entry whose startTime stays at the default of 1 until a
            // ringing or outgoing state sets it.
            callEntry = new CallEntry();
        }
        callEntry.call = call;
        // Ringing sets the direction and start time and unmutes the mic. Early media only sets the
        // direction. The call-home check comes before the generic outgoing check, so call-home
        // calls are never marked Outgoing. States that match no branch keep the previous
        // direction.
        if ( CallStateUtil.isIncomingRinging(state) ) {
            callEntry.callType = CallDirection.Incoming;
            callEntry.startTime = System.currentTimeMillis();
            service.setMicMuted(false);
        } else if ( CallStateUtil.isIncomingEarly(state) ) {
            callEntry.callType = CallDirection.Incoming;
        }
        else if ( isCallHome(callId) ) {
            callEntry.callType = CallDirection.CallHome;
            if ( CallStateUtil.isOutgoingPending(state) ) {
                callEntry.startTime = System.currentTimeMillis();
            }
        } else if ( CallStateUtil.isOutgoing(state) ) {
            callEntry.callType = CallDirection.Outgoing;
            callEntry.startTime = System.currentTimeMillis();
        }
        // The silence timer restarts whenever a call begins ringing, enters early media, goes
        // outgoing or ends.
        if ( CallStateUtil.isEnded(state) ||
                CallStateUtil.isIncomingRinging(state) ||
                CallStateUtil.isIncomingEarly(state) ||
                CallStateUtil.isOutgoing(state) ) {
            callEntry.remoteSilentSince = -1;
        }
        GraylogClient.debug(logTag, "callState: " + callId + "/" + state + "/" + message + "/" + callEntry.callType);
        // The entry is stored before the gateway check, so rejected calls stay tracked too.
        putCall(callId, callEntry);
        if ( CallStateUtil.isIncomingRinging(state) ) {
            // A ringing call is accepted only if its remote username matches a fixed value and its
            // domain matches the current gateway id plus a fixed suffix, compared without regard
            // to case. Any other caller is declined as Busy before any broadcast, audio focus
            // change or pending entry.
            String serverDomain = VctSettings.getCurrentGateway(service).getGwId();
            String todomain = serverDomain + ".gateway.example";
            Address remoteAddress = call.getRemoteAddress();
            String remoteSIP = remoteAddress.asStringUriOnly();
            if ( ! "MHT".equals(remoteAddress.getUsername()) || ! todomain.equalsIgnoreCase(remoteAddress.getDomain()) ) {
                GraylogClient.error(logTag, "Call from " + remoteSIP + ", but is not my gateway!!!");
                call.decline(Reason.Busy);
                VctApplication.logEventNoParams("dbg_linphone_wrong_call");
                return;
            }
        }
        // Focus for the voice-call stream is requested as soon as any tracked call is active. It
        // is abandoned once none is.
        Call activeCall = getActiveCall();
        if ( activeCall != null ) {
            if ( ! audioFocusGranted ) {
                audioFocusGranted = (audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
                GraylogClient.debug(logTag, "Audio focus requested: " + (audioFocusGranted ? "Granted" : "Denied"));
            }
        } else {
            if ( audioFocusGranted ) {
                int result = audioManager.abandonAudioFocus(null);
                GraylogClient.debug(logTag, "Audio focus released: " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
                audioFocusGranted = false;
            }
        }
        // Example: a call rings and is stored as pending. If it is answered, the Active state
        // removes it, so its end is not recorded. If it ends or is released first, it moves to
        // endedCalls as a missed call.
        if ( CallStateUtil.isIncomingRinging(state) ) {
            pendingIncomingCalls.put(callId, callEntry);
        } else if ( (CallStateUtil.isReleased(state) || CallStateUtil.isEnded(state)) && pendingIncomingCalls.containsKey(callId) ) {
            endedCalls.put(callId, callEntry);
            pendingIncomingCalls.remove(callId);
        } else if ( CallStateUtil.isActive(state) ) {
            pendingIncomingCalls.remove(callId);
        }
        // These declines come after the pending bookkeeping. So a call declined because of GSM
        // stays pending and moves to endedCalls when its end arrives.
        if ( gsmCallActive && CallStateUtil.isIncomingRinging(state) ) {
            GraylogClient.warn(logTag, "Decline incoming calls when gsm call is ongoing");
            call.decline(Reason.Busy);
            return;
        }
        if ( service.isPhoneInCall() && CallStateUtil.isIncomingRinging(state) ) {
            GraylogClient.error(logTag, "Decline incoming calls when gsm call is ongoing");
            call.decline(Reason.Busy);
            return;
        }
        Intent intent = new Intent("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE");
        intent.putExtra("callid", callId);
        intent.putExtra("status", CallStateUtil.toStatus(state));
        // errinfo is added only for the Error state and holds the protocol code of the call's
        // error.
        if ( state == Call.State.Error ) {
            intent.putExtra("errinfo", call.getErrorInfo().getProtocolCode());
        }
        intent.putExtra("calltype", callEntry.callType);
        service.sendBroadcast(intent);
        if ( state == Call.State.Error ) {
            ErrorInfo ei = call.getErrorInfo();
            GraylogClient.error(logTag, "Call Error: " + ei.getPhrase() + ", " + ei.getPhrase() + ", " + ei.getReason() + " (" + ei.getProtocolCode() + ")");
        }
        // The end of the call-home call frees callHomeId, so a later call with that id is no
        // longer treated as CallHome.
        if ( CallStateUtil.isEnded(state) ) {
            if (callHomeId != null && callHomeId.equals(callId)) {
                GraylogClient.debug(logTag, callId + " is no more CallHome");
                callHomeId = null;
            }
        } else if ( CallStateUtil.isReleased(state) ) {
            // Statistics are read at release and only logged. Any exception from the call log or
            // stats getters is caught, so the Idle broadcast below is still scheduled.
            try {
                String callLogDump = call.getCallLog().toStr();
                boolean videoCall = call.getCallLog().isVideoEnabled();
                float downloadBandwidth = call.getCallLog().getQuality();
                float audioUpBandwidth = call.getStats(StreamType.Audio).getUploadBandwidth();
                float audioDownBandwidth = call.getStats(StreamType.Audio).getDownloadBandwidth();
                float videoUpBandwidth = call.getStats(StreamType.Video).getUploadBandwidth();
                float videoDownBandwidth = call.getStats(StreamType.Video).getDownloadBandwidth();
                GraylogClient.info(logTag, "=== CALL STATISTICS ===\n" +
                        callLogDump +
                        "Video? " + videoCall +
                        "\nQuality " + downloadBandwidth +
                        "\nAudio bandwidth [UP " + audioUpBandwidth + " DOWN " + audioDownBandwidth + "]" +
                        "\nVideo bandwidth [UP " + videoUpBandwidth + " DOWN " + videoDownBandwidth + "]" +
                        "\nEstimated download bandwidth [AUDIO " + call.getStats(StreamType.Audio).getEstimatedDownloadBandwidth() + " VIDEO " + call.getStats(StreamType.Video).getEstimatedDownloadBandwidth() + "]" +
                        "\nLate packets [AUDIO " + call.getStats(StreamType.Audio).getLatePacketsCumulativeNumber() + " VIDEO " + call.getStats(StreamType.Video).getLatePacketsCumulativeNumber() + "]" +
                        "\nLocal late, local loss, sender loss, receiver loss [AUDIO " +
                        call.getStats(StreamType.Audio).getLocalLateRate() + " " +
                        call.getStats(StreamType.Audio).getLocalLossRate() + " " +
                        call.getStats(StreamType.Audio).getSenderLossRate() + " " +
                        call.getStats(StreamType.Audio).getReceiverLossRate() +
                        " VIDEO " +
                        call.getStats(StreamType.Video).getLocalLateRate() + " " +
                        call.getStats(StreamType.Video).getLocalLossRate() + " " +
                        call.getStats(StreamType.Video).getSenderLossRate() + " " +
                        call.getStats(StreamType.Video).getReceiverLossRate() + "]");
            } catch (Exception e) {
                GraylogClient.error(logTag, e.toString());
            }
            // Two seconds after release, an Idle status is broadcast. calltype is left out when
            // putCall has evicted the entry by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CallEntry callEntry = callsById.get(callId);
                    Intent intent = new Intent("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE");
                    intent.putExtra("callid", callId);
                    intent.putExtra("status", CallStateUtil.toStatus(Call.State.Idle));
                    if(callEntry != null)
                        intent.putExtra("calltype", callEntry.callType);
                    service.sendBroadcast(intent);
                }
            }, 2 * 1000);
        }
        // The call activity is launched for ringing incoming calls and for each outgoing state of
        // call-home or answering-machine calls. Plain outgoing calls never launch it here. A
        // failed launch is only logged.
        if ( CallStateUtil.isIncomingRinging(state) ||
                (isCallHome(callId) && CallStateUtil.isOutgoing(state)) ||
                (isAnsweringMachineCall(callId) && CallStateUtil.isOutgoing(state))) {
            GraylogClient.debug(logTag, "callState: Start call Activity!");
            intent = new Intent("com.ixralin.doorentrytouch.linphone.CALL_STATE_CHANGE");
            intent.putExtra("callid", callId);
            intent.putExtra("status", CallStateUtil.toStatus(state));
            intent.putExtra("calltype", callEntry.callType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                service.startActivity(intent);
            } catch(Exception e) {
                GraylogClient.warn(logTag, "callState: Cannot start Start call Activity!");
            }
        }
        if ( CallStateUtil.isIncomingRinging(state) ) {
            GraylogClient.debug(logTag, "callState: Ring because Incoming " + callId);
            // On devices that CompatibilityUtils flags as unsupported, ringing uses
            // MODE_IN_COMMUNICATION instead of MODE_RINGTONE.
            int audioMode = CompatibilityUtils.isUnsupportedDevice() ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_RINGTONE;
            setAudioMode(audioMode);
            service.startAudioRouting(false);
        } else if ( CallStateUtil.isActive(state) || CallStateUtil.isEnded(state) ) {
            GraylogClient.debug(logTag, "callState: Stop ringing because " + callId + " is " + state);
            service.stopRingtone();

        }
        // Every new incoming call gets early media with local audio inactive, plus receive-only
        // video when the remote offers video. When the remote params are missing, the created
        // params are used as they are. The 70-second in-call timeout is set first.
        if ( state == Call.State.IncomingReceived ) {
            GraylogClient.debug(logTag, "Accept early media by default");
            CallParams params = core.createCallParams(null);
            if (!CallStateUtil.isHighBandwidth(service)) {
                params.setLowBandwidthEnabled(true);
                GraylogClient.debug(logTag, "Low bandwidth enabled in call params");
            }
            CallParams remoteCallParams = call.getRemoteParams();
            GraylogClient.debug(logTag, "Remote params: " + remoteCallParams);
            if ( remoteCallParams != null && remoteCallParams.isVideoEnabled() ) {
                GraylogClient.debug(logTag, "Remote video enabled! ");
                params.setVideoEnabled(true);
                params.setVideoDirection(MediaDirection.RecvOnly);
                params.setAudioDirection(MediaDirection.Inactive);
            } else if ( remoteCallParams != null ) {
                GraylogClient.debug(logTag, "Only Audio Call! ");
                params.setAudioDirection(MediaDirection.Inactive);
            }
            core.setInCallTimeout(70);
            call.acceptEarlyMediaWithParams(params);
        }
    }

    /**
     * Setting the flag to true hangs up each tracked call that has not ended or been released.
     * Setting it to false only clears the flag.
     */
    public void setGsmCallActive(boolean gsmCallActive) {
        this.gsmCallActive = gsmCallActive;
        if ( gsmCallActive ) {
            GraylogClient.warn(logTag, "GSM Call is happening so hangup current calls");
            Set<String> callsIds = callsById.keySet();
            if ( callsIds == null ) {
                return;
            }
            for (String callId : callsIds) {
                CallEntry entry = callsById.get(callId);
                if ( entry == null ) {
                    continue;
                }
                Call call = entry.call;
                if (call == null || CallStateUtil.isEnded(call.getState()) || CallStateUtil.isReleased(call.getState())) {
                    continue;
                }
                hangupCall2(callId);
            }
        }
    }

}
