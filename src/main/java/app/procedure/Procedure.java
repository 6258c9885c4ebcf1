/*
 * Base for long-running operations that report progress as broadcasts. Subclasses move through
 * states with setState, setStateAndDetail, updateDetail and fail, each sending a
 * PROCEDURE_STATE_CHANGED intent limited to the app's package and tagged with getTag. A partial
 * wake lock is held while Running. Controller results arrive in onResult and are re-posted to the
 * Handler, so handleResult runs on the looper of the thread that built the procedure.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import app.controller.BaseController;
import app.permissions.CommResult;

import java.io.Serializable;

public abstract class Procedure implements BaseController.ControllerListener {

    private State state = State.NotStarted;
    private Serializable detail = null;
    protected Handler handler;
    protected Context context;
    private CommResult.ErrorCode errorCode = CommResult.ErrorCode.e_NoError;
    private String errorMessage;
    private PowerManager.WakeLock wakeLock;

    public Procedure(Context mContext) {
        context = mContext;
        handler = new Handler();

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // getTag is called from this constructor, so subclasses must return it without relying on
        // their own fields. Not reference-counted, so repeated acquires need only one release.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,getTag() + "-lock");
        wakeLock.setReferenceCounted(false);
    }

    public abstract String getAction();
    public abstract String getTag();
    protected abstract void handleResult(CommResult.ErrorCode result,
                                         Object saveState, String errorMessage);

    protected void broadcastState(State state, Serializable detailedState,
                                  CommResult.ErrorCode errorCode, String errorMessage) {

        Intent i = new Intent("com.ixralin.doorentrytouch.PROCEDURE_STATE_CHANGED");
        i.setPackage(context.getPackageName());
        i.putExtra("PROCEDURE_STATE", state);

        if (state.equals(State.Running)) {
            // Each Running broadcast renews the lock with a 5*60*1000 = 300000 ms (five minute)
            // timeout; any other state releases it.
            wakeLock.acquire(5*60*1000L);
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        if (detailedState != null) {
            i.putExtra("DETAILED_STATE", detailedState);
        }

        // An explicit error code wins; otherwise the last code stored by fail is sent, e_NoError
        // if fail never ran.
        i.putExtra("ERROR_CODE",
                (errorCode != null) ? errorCode: this.errorCode);

        if (errorMessage != null) {
            i.putExtra("ERROR_MSG", errorMessage);
        }

        i.putExtra("PROCEDURE_TAG", getTag());
        context.sendBroadcast(i);
    }

    @Override
    public void onResult(final CommResult.ErrorCode result, final Object saveState, final String errorMessage) {

        // Posting moves handling off the controller's calling thread and serializes results in
        // arrival order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleResult(result, saveState, errorMessage);
            }
        });
    }


    public State getState() {
        return state;
    }

    public Serializable getDetail() {
        return detail;
    }

    public void reset() {
        state = State.NotStarted;
        detail = null;
    }

    protected void updateDetail(Serializable detailedState) {
        detail = detailedState;
        broadcastState(state, detailedState, null, null);

    }

    /**
     * Keeps the current detail, so clients see which step failed alongside the code and message.
     */
    protected void fail(CommResult.ErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        state = Procedure.State.Error;
        broadcastState(state, detail, errorCode, errorMessage);
    }

    protected void setState(State state) {
        setStateAndDetail(state, null);
    }

    /**
     * A null detail keeps the previous one rather than clearing it.
     */
    protected void setStateAndDetail(State state, Serializable detail) {
        this.state = state;
        if (detail != null) {
            this.detail = detail;
        }
        broadcastState(this.state, this.detail, null, null);
    }

    public abstract void start(Intent intent);

    public enum State {
        NotStarted, Running, Done, Error, Canceled
    }
}
