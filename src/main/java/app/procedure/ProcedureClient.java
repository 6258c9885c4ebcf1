/*
 * UI-side counterpart that follows one procedure by its tag. listen binds VctService and registers
 * a receiver for state broadcasts; the receiver ignores other tags and dispatches Running, Done
 * and Error to onRunning, onDone and onError. Between startQueuing and flushQueue, matching
 * intents are held and then replayed in arrival order. getState and getDetail read the live
 * procedure through the bound service and return null until it connects.
 */
package app.procedure;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import app.log.GraylogClient;
import app.manager.EliotManager;
import app.permissions.CommResult;

import com.ixralin.doorentrytouch.VctService;

import java.io.Serializable;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class ProcedureClient {

    protected VctService service;
    protected String logTag;
    /**
     * Package-visible flag set by listen and cleared by stopListening; it also decides whether
     * flushQueue replays or drops.
     */
    boolean listening = false;
    protected Context appContext;

    private String procedureTag;
    /**
     * Null means intents are dispatched at once; non-null means they are queued.
     */
    private LinkedBlockingQueue pendingIntents = null;

    public ProcedureClient(String logTag) {
        this.logTag = logTag;
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VctService.LocalBinder binder = (VctService.LocalBinder) service;
            ProcedureClient.this.service = binder.getService();
            GraylogClient.debug(logTag, "VctService connected");
            onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ProcedureClient.this.service = null;
        }
    };

    /**
     * Throws before listen has set a tag; returns null while the service is not bound or has no
     * handler for the tag.
     */
    private Procedure findProcedure() {
        if (procedureTag == null) {
            throw new IllegalArgumentException("Don't know the procedure tag");
        }

        if (service == null) {
            return null;
        }

        EliotManager eliotManager = service.getPrimaryModule();
        Procedure procedure = null;
        if (eliotManager.getHandler(procedureTag) != null) {

            procedure = eliotManager.getHandler(procedureTag);
        }

        return procedure;
    }

    protected void clearQueue() {
        if (pendingIntents == null) {
            return;
        }

        pendingIntents.clear();
    }

    public Serializable getDetail() {
        Procedure procedure = findProcedure();
        if (procedure != null) {
            return procedure.getDetail();
        }
        return null;
    }

    public Procedure.State getState() {
        Procedure procedure = findProcedure();
        if (procedure != null) {
            return procedure.getState();
        }
        return null;
    }

    public boolean isRunning() {
        return Procedure.State.Running.equals(getState());
    }

    public abstract void onError(Serializable state, CommResult.ErrorCode errorCode, String errorMessage);
    public abstract void onDone(Serializable state);
    public abstract void onConnected();

    /**
     * Default ignores progress updates; subclasses override it to react to step changes.
     */
    public void onRunning(Serializable state) {
        GraylogClient.warn(logTag,
                "Discarding new status: " + state + " on procedure: " + procedureTag);
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver checks action and tag itself because the same broadcast is shared by
            // every procedure.
            if (intent == null || intent.getAction() == null)
                return;

            if (!"com.ixralin.doorentrytouch.PROCEDURE_STATE_CHANGED".equals(intent.getAction())) {
                return;
            }

            if (procedureTag == null) {
                return;
            }

            GraylogClient.debug(logTag, "Got procedure state change on tag: " +
                    intent.getStringExtra("PROCEDURE_TAG"));

            if (!getTagOf(ProcedureClient.this).equals(intent.getStringExtra("PROCEDURE_TAG"))) {
                return;
            }

            Procedure.State state = (Procedure.State) intent.getSerializableExtra(
                    "PROCEDURE_STATE");

            // Get the detailed state with its version as object
            Serializable detailedState = intent.getSerializableExtra(
                    "DETAILED_STATE");

            CommResult.ErrorCode errorCode = (CommResult.ErrorCode)intent.getSerializableExtra(
                            "ERROR_CODE");

            GraylogClient.debug(logTag, "New Procedure state: " + state + "(" +
                    detailedState + ")");

            // While queuing, matching intents are stored whole so they can be replayed through
            // this same method later.
            if (getQueueOf(ProcedureClient.this) != null) {
                GraylogClient.warn(logTag, "Queuing..");
                getQueueOf(ProcedureClient.this).add(intent);
                return;
            }

            // NotStarted and Canceled are received but produce no callback.
            switch (state) {
                case NotStarted:
                    break;
                case Running:
                    onRunning(detailedState);
                    break;
                case Done:
                    onDone(detailedState);
                    break;
                case Canceled:
                    break;
                case Error:
                    onError(detailedState, errorCode, intent.getStringExtra("ERROR_MSG"));
                    break;
            }

        }

    };

    public void startQueuing() {
        pendingIntents = new LinkedBlockingQueue();
    }

    /**
     * If the client stopped listening, queued intents are discarded. Otherwise the queue is
     * detached before replay, so the replayed onReceive calls see no queue and dispatch directly
     * instead of re-queuing.
     */
    public void flushQueue() {
        if (pendingIntents == null) {
            return;
        }

        if (!listening) {
            if (!pendingIntents.isEmpty()) {
                GraylogClient.warn(logTag, "Losing " + pendingIntents.size() + " messages " +
                        "because client is no more interested in");
            }
            pendingIntents = null;
            return;
        }

        LinkedBlockingQueue queue = pendingIntents;
        pendingIntents = null;

        Intent i;
        while ((i = (Intent) queue.poll()) != null) {
            stateReceiver.onReceive(appContext, i);
        }
    }

    /**
     * Binding with BIND_AUTO_CREATE creates the service if needed; onConnected is called once it
     * binds.
     */
    public void listen(Context context, String procedureTag) {
        if (procedureTag == null)
            throw new IllegalArgumentException("Cannot listen on null tags");

        appContext = context;
        this.procedureTag = procedureTag;

        Intent i = new Intent(appContext, VctService.class);
        appContext.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixralin.doorentrytouch.PROCEDURE_STATE_CHANGED");

        // Android 13 and later require an export flag for runtime receivers; not exported limits
        // it to in-app broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(stateReceiver, filter);
        }

        GraylogClient.debug(logTag, "Listening on procedure tag: " + this.procedureTag);
        listening = true;
    }

    /**
     * A second call returns at once, so unbinding and unregistering happen once per listen.
     */
    public void stopListening() {
        if (!listening) {
            // Avoid redundant stopListening
            return;
        }
        appContext.unbindService(serviceConnection);
        service = null;
        appContext.unregisterReceiver(stateReceiver);
        listening = false;
    }

    // Accessors that let stateReceiver read private ProcedureClient fields
    static String getTagOf(ProcedureClient eliotManagerClient) {
        return eliotManagerClient.procedureTag;
    }

    static LinkedBlockingQueue getQueueOf(ProcedureClient eliotManagerClient) {
        return eliotManagerClient.pendingIntents;
    }

}
