/*
 * Unregisters the GCM push and email notification registrations for the current plant, logs out,
 * and wipes local session data, as a chain of controller steps. goToState builds one controller
 * per step. handleResult, called back with that controller's result, advances unregisterGcm to
 * unregisterEmail to doLogout to done. Either unregister step is skipped when nothing is stored or
 * no current plant is selected, and its failures do not stop the chain; clearSession runs after a
 * successful logout and on every path that ends in fail, with forcedLogout choosing how
 * notifications are cleared.
 */
package app.procedure;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.controller.BaseController;
import app.controller.EmailNotifRemoveController;
import app.controller.GcmPushRemoveController;
import app.controller.LogoutController;
import app.log.GraylogClient;
import app.manager.NotificationHelper;
import app.permissions.CommResult;

import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.doorentrytouch.util.SecurityManager;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.io.File;

/**
 * La procedura di Logout ha il compito di
 * - de-registrare le notifiche push (gcm, email)
 * - effettuare il logout.
 */
public class LogoutProcedure extends Procedure implements BaseController.ControllerListener {

    public enum LogoutState {
        none, unregisterGcm, unregisterEmail, doLogout, done
    }

    private LogoutState state = LogoutState.none;
    private BaseController controller;
    /**
     * Read from the starting intent; clearSession uses it to pick how notifications are cleared,
     * then resets it to false.
     */
    private boolean forcedLogout = false;

    public LogoutProcedure(Context appContext) {
        super(appContext);
    }

    @Override
    public String getAction() {
        return "com.ixralin.doorentrytouch.PROCEDURE_LOGOUT";
    }

    @Override
    public String getTag() {
        return "VctLogoutProcedure";
    }


    /**
     * The five codes in the first switch end the procedure in any state and also clear the
     * selected plant; any other code goes on to the per-state switch.
     */
    private void handleError(CommResult.ErrorCode code, Object data, String message) {
        GraylogClient.debug("VctLogoutProcedure", "onError on state " + state +": " + code + "/" +message);

        switch(code) {
        case e_NetworkError:
        case e_ServiceUnavailable:
        case e_Unauthorized:
        case e_SslHandShakeError:
        case e_SslDateTimeError:
            GraylogClient.debug("VctLogoutProcedure", "Network error.. stop here");
            VctSettings.clearCurrentPlant(context);
            clearSession();
            fail(code, message);
            return;
        }

        // An unregister failure is only logged and the chain continues, so logout still runs; a
        // doLogout failure clears the session and fails without clearing the selected plant.
        switch(state) {
        case unregisterGcm:
            GraylogClient.warn("VctLogoutProcedure", "Cannot deregister token.. proceed");
            goToState(LogoutState.unregisterEmail);
            break;
        case unregisterEmail:
            GraylogClient.warn("VctLogoutProcedure", "Cannot deregister email.. proceed");
            goToState(LogoutState.doLogout);
            break;
        default:
            clearSession();
            fail(code, message);
            break;
        }
    }

    /**
     * Deletes the SIP TLS material, the root CA file and stored keys, then restarts Linphone and
     * blanks the user, SIP account and gateway values attached to log records.
     */
    private void clearSession() {
        GraylogClient.debug("VctLogoutProcedure", "On Logout clear SIP TLS configuration");
        File cafile = SecurityManager.getRootCaFile(context);
        cafile.delete();
        SecurityManager.deleteStoredKeys(context);
        VctLinphoneService.restartLinphone(context);

        GraylogClient.setUserEmail("");
        GraylogClient.setSipAccount("");
        GraylogClient.setGatewayId("null");

        NotificationManager nmng = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A normal logout cancels notifications through NotificationManager; a forced one goes
        // through NotificationHelper and also broadcasts FORCED_LOGOUT.
        if(!forcedLogout)
            nmng.cancelAll();
        else {
            NotificationHelper.cancelAllNotifications(context);
            Intent stopActivityIntent = new Intent("com.ixralin.doorentrytouch.FORCED_LOGOUT");
            context.sendBroadcast(stopActivityIntent);
        }

        // Reset so any later clearSession call on this instance behaves as a normal logout.
        forcedLogout = false;
    }


    private void goToState(LogoutState newState) {
        GraylogClient.debug("VctLogoutProcedure", "Moving from " + state + " -> " + newState);
        state = newState;
        controller = null;
        switch(state) {
        case unregisterGcm:
        {
            int gt;
            // A stored id of 0 or more counts as a registration; unregistering needs both it and
            // the current plant's technology value.
            if((gt = VctSettings.getGcmTokenPortalId(context)) >= 0) {
                MhpPlant cur = VctSettings.getCurrentPlant(context);
                if( (cur == null) || (TextUtils.isEmpty(cur.getTechnology()))) {
                    GraylogClient.debug("VctLogoutProcedure", "Skip Gtoken unregister since current plant is not selected");
                    // The nested call starts the next step itself; returning here keeps this call
                    // from reaching the start code below and starting that controller a second
                    // time.
                    goToState(LogoutState.unregisterEmail);
                    return;
                }

                GcmPushRemoveController rmcontroller = new GcmPushRemoveController(context);
                rmcontroller.setRegistration(cur.getTechnology(), gt);
                controller = rmcontroller;
            } else {
                GraylogClient.debug("VctLogoutProcedure", "Skip Gtoken unregister since no token is saved ");
                goToState(LogoutState.unregisterEmail);
                return;
            }
            break;
        }

        case unregisterEmail:
        {
            int rid;
            if((rid = VctSettings.getPortalEmailRegId(context)) >= 0) {
                MhpPlant cur = VctSettings.getCurrentPlant(context);
                if( (cur == null) || (TextUtils.isEmpty(cur.getTechnology()))) {
                    GraylogClient.debug("VctLogoutProcedure", "Skip Email unregister since current plant is not selected");
                    goToState(LogoutState.doLogout);
                    return;
                }

                EmailNotifRemoveController rmcontroller = new EmailNotifRemoveController(context);
                rmcontroller.setRegistration(cur.getTechnology(), rid);
                controller = rmcontroller;
            } else {
                GraylogClient.debug("VctLogoutProcedure", "Skip Email unregister since no regId is saved ");
                goToState(LogoutState.doLogout);
                return;
            }
            break;
        }

        case doLogout:
            LogoutController c = new LogoutController(context);
            controller = c;
            break;


        // done starts nothing and skips the start code, leaving controller null, which
        // handleResult uses to ignore later results.
        case done:
            return;

        default:
            GraylogClient.error("VctLogoutProcedure", "Not managed state!");
            break;
        }


        if(controller != null) {
            updateDetail(state);
            controller.addListener(this);
            controller.start4();
        } else {
            GraylogClient.error("VctLogoutProcedure", "State with no controller??");
        }
    };

    @Override
    public void handleResult(CommResult.ErrorCode code, Object data, String message) {
        // controller is null after done, so a result arriving then is dropped.
        if(controller == null)
            return;

        controller.removeListener(this);

        if(code != CommResult.ErrorCode.e_NoError) {
            handleError(code, data, message);
        } else {
            switch(state) {
            case unregisterGcm:
                GraylogClient.debug("VctLogoutProcedure", "Gtoken de-registered");
                goToState(LogoutState.unregisterEmail);
                break;

            case unregisterEmail:
                GraylogClient.debug("VctLogoutProcedure", "Email de-registered");
                goToState(LogoutState.doLogout);
                break;

            case doLogout:
                GraylogClient.debug("VctLogoutProcedure", "Logged OUT");
                // The session is cleared before moving to done, and setStateAndDetail then reports
                // completion.
                clearSession();
                goToState(LogoutState.done);
                setStateAndDetail(State.Done, LogoutState.done);
                break;
            }
        }
    }

    @Override
    public void start(Intent intent) {
        if(getState() != State.NotStarted) {
            GraylogClient.error("VctLogoutProcedure", "Procedure already running");
            return;
        }

        // Unlike login, the intent is optional and only carries the forcedLogout flag.
        if(intent != null) {
            GraylogClient.debug("VctLogoutProcedure", "Starting with args");
            forcedLogout = intent.getBooleanExtra("forcedLogout", false);
        }

        state = LogoutState.none;
        setState(State.Running);
        goToState(LogoutState.unregisterGcm);
    }
}
