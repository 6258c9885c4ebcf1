/*
 * Implements a state machine that ensures a plant has an email-notification registration for the
 * saved user and stores that registration's id in VctSettings. The user's getLastName value is
 * what gets sent and compared as the email. askRegsForPlant lists the plant's registrations: a
 * match saves its id and ends at done, and otherwise registerReg creates one and saves the
 * returned id. start4 requires a plant id and a saved user, loads the user and selects the portal
 * channel, then posts a move straight to done on the handler.
 */
package app.controller;

import android.content.Context;
import android.text.TextUtils;

import api.EmailNotificationClient;
import api.EmailNotificationData;

import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.sip.LinkLocation;
import app.sip.LinkState;
import app.sip.SocketLinkManager;
import app.validation.ArchiveTags;

import ixralin.btcommlib.domain.restclient.btwebportal.EmailNotificationResponse;
import ixralin.btcommlib.domain.restclient.request.Request;

import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.myhomeplay.database.MhpUser;

import java.util.ArrayList;

public class EmailNotificationsController extends AutoLoginController {

    /**
     * Loaded from the database in start4. The state steps read it, so they rely on start4 having
     * run first.
     */
    private MhpUser user;
    private String plantId;


    enum EmailNotificationsState {none, askRegsForPlant, registerReg, done}
    /**
     * Updated only by changeState, after the target state's action has run.
     */
    EmailNotificationsState state= EmailNotificationsState.none;

    public EmailNotificationsController(Context context) {
        super(context);
    }

    /**
     * Entering askRegsForPlant or registerReg sends one request with the timeout armed. Entering
     * done reports success, and none does nothing.
     */
    private void changeState(EmailNotificationsState newState) {

        GraylogClient.debug( "VctEmailNotificationsController","Change state: " +state + " -> " + newState);

        switch(newState) {
            case askRegsForPlant:
                Request request = new EmailNotificationClient().getEmailNotifications(plantId);
                sendRequest(request.getId());
                startTimeout();
                getChannel().send(request);
                break;
            case registerReg:
                GraylogClient.debug( "VctEmailNotificationsController","Registering: " +user.getLastName());
                EmailNotificationData ena = new EmailNotificationData(user.getLastName(), null);
                Request pushRequest = new EmailNotificationClient().createEmailNotification(plantId, ena);
                sendRequest(pushRequest.getId());
                startTimeout();
                getChannel().send(pushRequest);
                break;
            case done:
                notifyResult(CommResult.ErrorCode.e_NoError,null, null);
                break;
            case none:
                break;
        }
        // Because this assignment follows the switch, handleResponse sees the state just entered
        // when the matching reply arrives.
        state = newState;
    }


    @Override
    public String getName() {
        return "VctEmailNotificationsController";
    }

    @Override
    protected boolean isValid(Object message) {
        // The type check applies only while asking for the list. In other states any message
        // passes, and registerReg's branch casts it without a check.
        if (state.equals(EmailNotificationsState.askRegsForPlant) && !( message instanceof EmailNotificationResponse)) {
            GraylogClient.info( "VctEmailNotificationsController","Not an EmailNotificationResponse: "+message);
            return false;
        }
        return true;
    }


    @Override
    protected void handleResponse(ArchiveTags.FrameType frameType, Object message) {
        // The state tells which request the reply answers. In none and done, messages are ignored.
        switch(state) {
            case askRegsForPlant:
                EmailNotificationResponse res = (EmailNotificationResponse) message;
                GraylogClient.debug( "VctEmailNotificationsController","Looking for Email Notification related to plantID: " +plantId +" and mail: "+user.getLastName());
                ArrayList<EmailNotificationData> enas = res.getEmailNotifications();

                for (EmailNotificationData ena : enas) {
                    // The user value is on the left, so a null email in the list is harmless,
                    // while a null user value throws. The match is exact and case-sensitive.
                    if (user.getLastName().equals(ena.getEmail())) {
                        GraylogClient.info( "VctEmailNotificationsController","Found my mail with portal id " + ena.getIdProgr() + ".. go ahead");
                        VctSettings.setPortalEmailRegId(context, ena.getIdProgr() );
                        changeState(EmailNotificationsState.done);
                        // Returning after the first match stops the scan, so later entries with
                        // the same email are never looked at.
                        return;
                    }
                }
                // Reached only when no entry matched, including when the list is empty.
                changeState(EmailNotificationsState.registerReg);
                break;

            case registerReg:
                EmailNotificationResponse reg = (EmailNotificationResponse)message;
                EmailNotificationData enr = reg.getEmailNotification();
                GraylogClient.debug( "VctEmailNotificationsController","Got portal id: " + enr.getResourceId());

                // The stored id comes from getIdProgr; getResourceId is only logged.
                VctSettings.setPortalEmailRegId(context, enr.getIdProgr());
                changeState(EmailNotificationsState.done);
                break;
        }

    }


    @Override
    public void start4() {

        if (TextUtils.isEmpty( plantId)) {
            GraylogClient.error( "VctEmailNotificationsController","No plant Id!");
            notifyResult(CommResult.ErrorCode.e_GenericError,null, "No plant Id!");
            return;
        }

        // The user is read once here and the source closed right away. Later steps use this cached
        // copy.
        PlantDataSource dbSource =new PlantDataSource(context);
        dbSource.open();
        MhpUser u = dbSource.getUser();
        dbSource.close();
        // Without a saved user, a generic error ends the flow before any channel is chosen.
        if (u == null) {
            notifyResult(CommResult.ErrorCode.e_GenericError,null, "No User remembered!");
            return;
        }

        this.user= u;

        setChannel(SocketLinkManager.getInstance().getChannel( LinkState.Portal, LinkLocation.None));
        GraylogClient.warn( "VctEmailNotificationsController","Temporary skip registering Email Notifications");
        // The post delivers done after start4 returns, so the caller gets success asynchronously
        // without any portal request being made.
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(EmailNotificationsState.done);
            }
        });
    }

    public void setPlantId(String plantId) {
        this.plantId = plantId;
    }
}
