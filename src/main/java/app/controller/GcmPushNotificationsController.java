/*
 * Registers this device's Firebase messaging token with the portal for one plant, using the
 * device's Wi-Fi MAC address as the device name. start4 checks the plant id, reads the MAC, picks
 * the portal channel and enters getGcmToken, which asks Firebase for the token asynchronously.
 * onTokenComplete then moves on to askTokensForPlant. From there, an entry that agrees with the
 * locally saved token and portal id ends at done, and a mismatched entry is deleted first; after
 * that the token is registered and its resource id saved. Any token failure goes straight to done,
 * carrying the recorded error and message.
 */
package app.controller;

import android.content.Context;
import android.text.TextUtils;

import api.PushNotificationApi;
import api.PushNotificationData;

import app.log.GraylogClient;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;

import ixralin.btcommlib.domain.restclient.btwebportal.PushNotificationResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Locale;

public class GcmPushNotificationsController extends AutoLoginController {

    /**
     * Holds the MAC address read in start4. It is sent as the device name and used to find this
     * device's entry in the portal list.
     */
    private String mail;
    private String plantId;

    /**
     * Starts as "none" and is replaced by the Firebase result before any portal request uses it.
     */
    private String gcmToken = "none";
    /**
     * Push id of the portal entry judged stale; the removeOldToken request names this value.
     */
    private String oldToken;

    /**
     * Stays e_NoError unless token retrieval fails; done reports whatever value is here.
     */
    private CommResult.ErrorCode error= CommResult.ErrorCode.e_NoError;
    private String errorMessage=null;

    enum GcmPushNotificationsState {none, getGcmToken, askTokensForPlant, removeOldToken, registerToken, done}
    GcmPushNotificationsState state= GcmPushNotificationsState.none;

    public GcmPushNotificationsController(Context context) {
        super(context);
    }

    /**
     * Called from the Firebase completion listener. Success continues to askTokensForPlant;
     * failure goes to done with the recorded error, leaving the portal entry untouched.
     */
    private void onTokenComplete( Task<String> task) {
        if (task.isSuccessful()){
            gcmToken = task.getResult();
            GraylogClient.info( "VctGcmPushNotificationsController","GCM Registration Token: " + gcmToken);
            changeState(GcmPushNotificationsState.askTokensForPlant);
        } else {
            if (task.getException() !=null) {
                GraylogClient.error( "VctGcmPushNotificationsController","Failed to complete token refresh: "+ task.getException().toString());
                errorMessage=task.getException().getMessage();
                // Only this exact exception message maps to e_GcmMissing. Any other message gives
                // e_GcmError.
                if ("MISSING_INSTANCEID_SERVICE".equals(task.getException().getMessage())) {
                    VctApplication.logEventNoParams("dbg_google_missing");
                    error = CommResult.ErrorCode.e_GcmMissing;
                } else {
                    VctApplication.logEventNoParams("dbg_google_generic_error");
                    error = CommResult.ErrorCode.e_GcmError;
                }
            } else {
                GraylogClient.error( "VctGcmPushNotificationsController","Failed to complete token refresh without exception!");
                VctApplication.logEventNoParams("dbg_google_generic_error");
                error = CommResult.ErrorCode.e_GcmError;
            }
            changeState(GcmPushNotificationsState.done);
        }
    }

    /**
     * Runs the action for the target state and records the state afterwards, so a state entered by
     * a nested call is overwritten unless that path returns early.
     */
    private void changeState(GcmPushNotificationsState newState) {

        GraylogClient.debug( "VctGcmPushNotificationsController","Change state: " +state + " -> " + newState);

        switch(newState) {
            case getGcmToken:
                try {
                    // The listener runs later, when Firebase completes, so this call returns with
                    // state set to getGcmToken.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener( task -> onTokenComplete(task));
                } catch (Exception e) {
                    GraylogClient.error( "VctGcmPushNotificationsController","Failed to complete t refresh: "+e);
                    error = CommResult.ErrorCode.e_GcmError;
                    changeState(GcmPushNotificationsState.done);
                    // The nested call has already reported and set done. Returning skips the
                    // assignment below, which would otherwise overwrite done with getGcmToken.
                    return;
                }
                break;
            case askTokensForPlant:
                Request request = new PushNotificationApi().getPushNotifications(plantId);
                sendRequest(request.getId());
                startTimeout();
                getChannel().send(request);
                break;
            case removeOldToken:
                Request rmRequest = new PushNotificationApi().deletePushNotification(plantId, oldToken);
                sendRequest(rmRequest.getId());
                startTimeout();
                getChannel().send(rmRequest);
                break;
            case registerToken:

				// Push create deviceName e registrationId
				PushNotificationData pnr = new PushNotificationData();
				pnr.setDeviceName(mail);
				pnr.setRegistrationId(gcmToken);

				// The default locale string, for example "en_US", is sent with the registration.
				String locale = Locale.getDefault().toString();
				GraylogClient.info( "VctGcmPushNotificationsController","Registering Push with locale: " + locale);

				Request pushRequest = new PushNotificationApi().createPushNotification(plantId, "2",pnr, locale);
                sendRequest(pushRequest.getId());
                startTimeout();
                getChannel().send(pushRequest);
                break;
            case done:
                // Carries any token error recorded earlier.
                notifyResult(error,null, errorMessage);
                break;
            case none:
                break;
        }
        state = newState;
    }


    @Override
    public String getName() {
        return "VctGcmPushNotificationsController";
    }

    @Override
    protected boolean isValid(Object message) {
        // Only the list reply is type-checked. The registerToken branch casts its reply without a
        // check.
        if (state.equals(GcmPushNotificationsState.askTokensForPlant) && !( message instanceof PushNotificationResponse)) {
            GraylogClient.info( "VctGcmPushNotificationsController","Not a PushNotificationResponse: "+message);
            return false;
        }
        return true;
    }


    @Override
    protected void handleResponse(ArchiveTags.FrameType frameType, Object message) {
        switch(state) {
            case askTokensForPlant:
                PushNotificationResponse res = (PushNotificationResponse)message;
                GraylogClient.debug( "VctGcmPushNotificationsController","Looking for all Push Notification related to this plantID: " +plantId);
                ArrayList<PushNotificationData> pResList = res.getPushNotifications();

                for (PushNotificationData pnd : pResList) {
                    // The first entry whose device name equals this MAC decides the path; mail is
                    // on the left, so a null device name does not throw.
                    if (mail.equals(pnd.getDeviceName())) {
                        String token = VctSettings.getGcmToken(context);
                        int portalId = VctSettings.getGcmTokenPortalId(context);
                        // All three conditions must hold: a non-empty saved token, equal to the
                        // fresh one, and the entry's id equal to the saved portal id as text. For
                        // example, with saved id 42, only an entry id of "42" counts; "43" or a
                        // new Firebase token marks the entry stale.
                        if (!TextUtils.isEmpty(token) && token.equals(gcmToken) && pnd.getPushNotifId().equals(""+portalId)) {
                            GraylogClient.info( "VctGcmPushNotificationsController","Same Gcm token.. go ahead");
                            changeState(GcmPushNotificationsState.done);
                        }
                        else {
                            GraylogClient.warn( "VctGcmPushNotificationsController","Server has stale gcm token for me");
                            // The delete request names the entry's push id, not the token itself.
                            oldToken = pnd.getPushNotifId();
                            changeState(GcmPushNotificationsState.removeOldToken);
                        }
                        // Return after the first matching entry, so later entries with the same
                        // device name are never examined.
                        return;
                    }
                }
                // no token on portal.. continue
            case removeOldToken:
                // Reached either by falling through from askTokensForPlant when no entry matched,
                // or by the reply to the delete request. In both cases registration follows,
                // whatever that reply contains.
                changeState(GcmPushNotificationsState.registerToken);
                break;
            case registerToken:
                PushNotificationResponse reg = (PushNotificationResponse)message;
                PushNotificationData pnrd = reg.getPushNotification();
                GraylogClient.debug( "VctGcmPushNotificationsController","Got portal id: " + pnrd.getResourceId());

                // Saves the new token together with the portal resource id, so a later run can
                // recognise its own entry as current.
                VctSettings.setGcmToken(context, gcmToken, pnrd.getResourceId());
                changeState(GcmPushNotificationsState.done);
                break;
        }

    }


    @Override
    public void start4() {


        if (TextUtils.isEmpty( plantId)) {
            GraylogClient.error( "VctGcmPushNotificationsController","No plant Id!");
            notifyResult(CommResult.ErrorCode.e_GenericError,null, "No plant Id!");
            return;
        }

        try {
			// A failure to read the MAC is reported before any channel or Firebase work starts.
			mail = VctSettings.getWifiMacAddress(context);
		} catch (Exception e) {
        	notifyResult(CommResult.ErrorCode.e_GenericError,null, "Cannot get MAC address, Enable Wi-Fi at least once");
        	return;
		}

        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));
        changeState(GcmPushNotificationsState.getGcmToken);
    }

    public void setPlantId(String plantId) {
        this.plantId = plantId;
    }
}
