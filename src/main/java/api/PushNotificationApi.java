/*
 * Builds, without sending, the push-notification requests for one plant: list, create and delete.
 * Each method joins the host and port from BaseApiClient with a path under
 * /eliot/plants/{plantId}/pushNotifications and adds the auth_token and prj_name headers. Create
 * also sets the language, a JSON content type and a body.
 */
package api;

import app.rest.HttpMethod;
import ixralin.btcommlib.domain.restclient.request.Request;

public class PushNotificationApi extends BaseApiClient {

    public PushNotificationApi() {}

    public Request deletePushNotification(String plantId, String notificationUUID) {
        // Create and delete address the same URL and differ only in HTTP method and headers.
        Request request = new Request(this.host + ":" + this.port + "/eliot/plants/" + plantId + "/pushNotifications/" + notificationUUID, Endpoint.PushNotification.toString(), HttpMethod.DELETE);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("prj_name", "MHT");
        return request;
    }

    public Request createPushNotification(String plantId, String notificationUUID, PushNotificationData data, String lang) {
        Request request = new Request(this.host + ":" + this.port + "/eliot/plants/" + plantId + "/pushNotifications/" + notificationUUID, Endpoint.PushNotification.toString(), HttpMethod.POST);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("Accept-Language", lang);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");
        // The JSON text from data.toJson() goes under the "payload" body parameter, the same key
        // every JSON-sending method in these API classes uses.
        request.addBodyParam("payload", data.toJson());
        return request;
    }

    public Request getPushNotifications(String plantId) {
        Request request = new Request(this.host + ":" + this.port + "/eliot/plants/" + plantId + "/pushNotifications", Endpoint.PushNotification.toString(), HttpMethod.GET);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("prj_name", "MHT");
        return request;
    }
}
