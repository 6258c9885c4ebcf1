/*
 * Response for push notifications. getPushNotifications wraps each string of the payload JSON
 * array in PushNotificationData, while getPushNotification passes the whole payload to one
 * instance.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.PushNotificationData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.log.GraylogClient;

public class PushNotificationResponse extends BaseResponse {

	public PushNotificationResponse(String requestId, Response r) {
		super(requestId, r);		
		GraylogClient.info("PushNotificationResponse", "PushNotificationResponse");
	}

	public ArrayList getPushNotifications() {
		final ArrayList pushNoteficationData = new ArrayList<PushNotificationData>();
		JSONArray notifications;
		try {
			// A JSON error is only printed; the list holds whatever elements were added before it.
			notifications = new JSONArray(getData().getString("payload"));
			for (int i = 0; i < notifications.length(); i++)
				pushNoteficationData.add(new PushNotificationData(notifications.getString(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pushNoteficationData;
	}

	public PushNotificationData getPushNotification() {
		return new PushNotificationData(getData().getString("payload"));
	}

}
