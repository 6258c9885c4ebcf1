/*
 * Response for email notifications. getEmailNotifications reads the payload as a JSON array of
 * notifications, while getEmailNotification passes the whole payload to a single
 * EmailNotificationData.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.EmailNotificationData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.log.GraylogClient;

public class EmailNotificationResponse extends BaseResponse {

	public EmailNotificationResponse(String requestId, Response r) {
		super(requestId, r);		
		GraylogClient.info("EmailNotificationResponse", "EmailNotificationResponse");
	}

	public ArrayList getEmailNotifications() {
		final ArrayList emailNoteficationData = new ArrayList<EmailNotificationData>();
		JSONArray notifications;
		try {
			// On a JSON error the exception is logged and the list built so far is returned, so
			// callers get a possibly empty list rather than an exception.
			notifications = new JSONArray(getData().getString("payload"));
			for (int i = 0; i < notifications.length(); i++) 
				emailNoteficationData.add(new EmailNotificationData(notifications.getString(i)));
		} catch (JSONException e) {
			GraylogClient.info("EmailNotificationResponse", "Got exception while parsing response: " + e);
			e.printStackTrace();
		} 
		return emailNoteficationData;
	}

    public EmailNotificationData getEmailNotification() {
        return new EmailNotificationData(getData().getString("payload"));
    }

}
