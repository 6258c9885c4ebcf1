package app.call;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.linphone.core.Call;
import org.linphone.core.Call.State;
import org.linphone.core.GlobalState;
import org.linphone.core.RegistrationState;

/**
 * Groups the linphone call states the call code and the screens test for, converts states to and
 * from the int "status" extra of the broadcasts, and copies the raw configuration files.
 */
public final class CallStateUtil {

    private CallStateUtil() {
    }

    private static boolean in(State state, State... states) {
        for (State s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIdle(State state) {
        return state == State.Idle;
    }

    /**
     * An incoming call that rings and has no early media yet.
     */
    public static boolean isIncoming(State state) {
        return in(state, State.IncomingReceived, State.PushIncomingReceived);
    }

    public static boolean isIncomingState(State state) {
        return isIncoming(state);
    }

    public static boolean isIncomingRinging(State state) {
        return isIncoming(state);
    }

    public static boolean isIncomingEarly(State state) {
        return state == State.IncomingEarlyMedia;
    }

    /**
     * The ringtone keeps playing through the early media of an incoming call.
     */
    public static boolean isIncomingRingState(State state) {
        return isIncoming(state) || isIncomingEarly(state);
    }

    /**
     * The line is taken by an incoming call not yet answered.
     */
    public static boolean isBusy(State state) {
        return isIncomingRingState(state);
    }

    public static boolean isOutgoing(State state) {
        return in(state, State.OutgoingInit, State.OutgoingProgress, State.OutgoingRinging, State.OutgoingEarlyMedia);
    }

    /**
     * Outgoing call sent but not yet answered by the remote end, which may not be reached.
     */
    public static boolean isOutgoingPending(State state) {
        return in(state, State.OutgoingInit, State.OutgoingProgress);
    }

    public static boolean isConnecting(State state) {
        return isOutgoingPending(state);
    }

    public static boolean isDialing(State state) {
        return isOutgoingPending(state);
    }

    public static boolean isOutgoingRingState(State state) {
        return in(state, State.OutgoingRinging, State.OutgoingEarlyMedia);
    }

    public static boolean isAlerting(State state) {
        return isOutgoingRingState(state);
    }

    /**
     * Outgoing call with only the local feedback so far: no media from the remote end.
     */
    public static boolean isLocalFeedback(State state) {
        return in(state, State.OutgoingInit, State.OutgoingProgress, State.OutgoingRinging);
    }

    /**
     * A call waiting for the user's answer: an incoming one. An outgoing call rings at the other end.
     */
    public static boolean isRinging(State state) {
        return isIncomingRingState(state);
    }

    public static boolean isEarlyMedia(State state) {
        return in(state, State.IncomingEarlyMedia, State.OutgoingEarlyMedia, State.EarlyUpdating, State.EarlyUpdatedByRemote);
    }

    public static boolean isConnected(State state) {
        return in(state, State.Connected, State.StreamsRunning);
    }

    public static boolean isConnectedState(State state) {
        return isConnected(state);
    }

    public static boolean isEstablished(State state) {
        return isConnected(state);
    }

    public static boolean isActive(State state) {
        return isConnected(state) || in(state, State.Updating, State.UpdatedByRemote, State.Resuming);
    }

    public static boolean isActiveCall(State state) {
        return isActive(state);
    }

    public static boolean isRunningCall(State state) {
        return isActive(state);
    }

    public static boolean isPaused(State state) {
        return in(state, State.Pausing, State.Paused, State.PausedByRemote);
    }

    public static boolean isPausedState(State state) {
        return isPaused(state);
    }

    /**
     * Ended but not yet released: the released state follows.
     */
    public static boolean isEnded(State state) {
        return in(state, State.End, State.Error);
    }

    public static boolean isEndedState(State state) {
        return isEnded(state);
    }

    public static boolean isTerminalState(State state) {
        return isEnded(state) || isReleased(state);
    }

    public static boolean isReleased(State state) {
        return state == State.Released;
    }

    public static boolean isError(State state) {
        return state == State.Error;
    }

    /**
     * A call that failed before being answered.
     */
    public static boolean isMissedState(State state) {
        return isError(state);
    }

    /**
     * Between the stable states: being set up, updated, paused or resumed, or closing.
     */
    public static boolean isTransitioning(State state) {
        return isOutgoing(state) || isTerminalState(state)
                || in(state, State.Pausing, State.Resuming, State.Updating, State.EarlyUpdating);
    }

    public static int toStatus(State state) {
        return state.toInt();
    }

    public static State fromInt(int status) {
        return State.fromInt(status);
    }

    public static State toCallState(int status) {
        return fromInt(status);
    }

    public static int toGlobalStatus(GlobalState state) {
        return state.ordinal();
    }

    public static int toRegistrationStatus(RegistrationState state) {
        return state.toInt();
    }

    public static String getCallId(Call call) {
        return call.getCallLog().getCallId();
    }

    /**
     * Any network but a slow mobile one (older than LTE) carries full-bandwidth video.
     */
    public static boolean isHighBandwidth(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return info.getType() != ConnectivityManager.TYPE_MOBILE || info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE
                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR;
    }

    public static void copyResourceToPath(Context context, int rawResId, String path) throws IOException {
        copy(context, rawResId, new FileOutputStream(new File(path)));
    }

    /**
     * Copies into a private file of the app's files directory.
     */
    public static void copyResourceToFile(Context context, int rawResId, String fileName) throws IOException {
        copy(context, rawResId, context.openFileOutput(fileName, Context.MODE_PRIVATE));
    }

    private static void copy(Context context, int rawResId, OutputStream out) throws IOException {
        try (InputStream in = context.getResources().openRawResource(rawResId); OutputStream o = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                o.write(buffer, 0, n);
            }
        }
    }
}
