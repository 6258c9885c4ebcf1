/*
 * Watches the logout procedure run by VctService and reports its end through a single callback.
 * startProcedure listens under the tag LogoutProcedure reports. Once connected, onConnected starts
 * the service with LogoutProcedure's action unless a run is already in progress. Success and error
 * both stop listening and call onFinished, so the caller gets the same notification either way.
 */
package app.procedure;

import android.content.Context;
import android.content.Intent;

import app.log.GraylogClient;
import app.permissions.CommResult;

import com.ixralin.doorentrytouch.VctService;

import java.io.Serializable;

public class LogoutProcedureWatcher extends ProcedureClient {
    public interface OnFinishedListener {
        void onFinished();
    }

    private OnFinishedListener listener;

    public LogoutProcedureWatcher(String tag, OnFinishedListener listener) {
        super(tag);
        this.listener = listener;
    }

    public void startProcedure(Context appContext) {
        listen(appContext, "VctLogoutProcedure");
    }

    @Override
    public void onError(Serializable state, CommResult.ErrorCode err, String message)
    {
        // The reported state is cast to LogoutState, so only the logout procedure's states are
        // expected here.
        LogoutProcedure.LogoutState st = (LogoutProcedure.LogoutState)state;
        GraylogClient.error(logTag, "manageError on state: " + st + " err: " + err + "/" + message);
        stopListening();
        listener.onFinished();
    }

    @Override
    public void onDone(Serializable state)
    {
        LogoutProcedure.LogoutState st = (LogoutProcedure.LogoutState)state;
        GraylogClient.info(logTag, "onProcedureDone on state: " + st);
        stopListening();
        listener.onFinished();
    }

    @Override
    public void onConnected() {
        // Without a connected service nothing is started.
        if(service == null)
            return;

        if(isRunning()) {
            GraylogClient.debug(logTag, "Log Out procedure already started!");
            return;
        }

        GraylogClient.debug(logTag, "Start Log Out Procedure!");
        Intent intent = new Intent(appContext, VctService.class);
        intent.setAction("com.ixralin.doorentrytouch.PROCEDURE_LOGOUT");
        appContext.startService(intent);
    }
}
