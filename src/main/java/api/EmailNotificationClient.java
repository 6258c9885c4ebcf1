/*
 * Builds requests to list, create and delete a plant's email notifications; each URL is host:port
 * plus a path under /eliot/plants/{plantId}/emailNotifications. Every request carries the auth
 * token captured at construction and the same project header.
 */
package api;

import ixralin.btcommlib.domain.restclient.request.Request;

import app.rest.HttpMethod;

public class EmailNotificationClient extends BaseApiClient{
    public EmailNotificationClient() {
        super();
    }

    public Request deleteEmailNotification(String plantId, int idProgr) {
        // idProgr selects one notification: plantId "7" and idProgr 3 give
        // .../plants/7/emailNotifications/3. It is the value that EmailNotificationData.getIdProgr
        // returns.
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/emailNotifications/" + idProgr, Endpoint.EmailNotification.toString(), HttpMethod.DELETE);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }

    public Request createEmailNotification(String plantId, EmailNotificationData emailNotification) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/emailNotifications", Endpoint.EmailNotification.toString(), HttpMethod.POST);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");

        // Only the email and the notification types are sent; resourceId and idProgr are not part
        // of the body.
        request.addParam("payload", emailNotification.toJson());

        return request;
    }

    public Request getEmailNotifications(String plantId) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/emailNotifications", Endpoint.EmailNotification.toString(), HttpMethod.GET);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }
}
