/*
 * Builds, without sending, the requests for the user account at /eliot/user: read, create, update,
 * delete, password change and password reset. Most methods add the auth_token from BaseApiClient,
 * but createUser and requestPasswordReset omit it and getUserFromUrl adds no headers at all.
 * Requests with a body set a JSON content type and put the JSON text under "payload", each
 * choosing which UserProfile serializer fills it.
 */
package api;

import app.rest.HttpMethod;
import ixralin.btcommlib.domain.restclient.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends BaseApiClient {

    public UserApi() {
    }

    /**
     * Sends only {"Password": pin} as the PUT body, while updateUserWithPassword sends the consent
     * fields and note as well; both use the same URL and method.
     */
    public Request changePassword(String pin) {
        Request request = new Request(this.host + ":" + this.port + "/eliot/user", Endpoint.User.toString(), HttpMethod.PUT);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");
        JSONObject json = new JSONObject();

        // A null pin makes put remove the key, leaving the payload "{}"; any exception is only
        // printed and the request is still returned.
        try {
            json.put("Password", pin);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.addBodyParam("payload", json.toString());
        return request;
    }

    public Request createUser(UserProfile user, String language) {
        Request request = new Request(this.host + ":" + this.port + "/eliot/user", Endpoint.User.toString(), HttpMethod.POST);
        request.addHeader("Accept-Language", language);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");
        request.addBodyParam("payload", user.toJson());
        return request;
    }

    public Request deleteUser() {
        Request request = new Request(this.host + ":" + this.port + "/eliot/user", Endpoint.User.toString(), HttpMethod.DELETE);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("prj_name", "MHT");
        return request;
    }

    /**
     * Uses the given url verbatim with no host or port prefix and no headers, so neither
     * auth_token nor prj_name is sent.
     */
    public Request getUserFromUrl(String url) {
        return new Request(url, Endpoint.User.toString(), HttpMethod.GET);
    }

    public Request getUser() {
        Request request = new Request(this.host + ":" + this.port + "/eliot/user", Endpoint.User.toString(), HttpMethod.GET);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("prj_name", "MHT");
        return request;
    }

    /**
     * Only the email is sent, through toEmailJson, and no auth_token is added.
     */
    public Request requestPasswordReset(UserProfile user) {
        Request request = new Request(this.host + ":" + this.port + "/eliot/user/pwd-reset", Endpoint.User.toString(), HttpMethod.POST);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");
        request.addBodyParam("payload", user.toEmailJson());
        return request;
    }

    /**
     * The payload comes from toJsonWithoutAgreement, so this PUT body is the full profile with no
     * Agreement key.
     */
    public Request updateUser(UserProfile user, String language) {
        Request request = new Request(this.host + ":" + this.port + "/eliot/user", Endpoint.User.toString(), HttpMethod.PUT);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("Accept-Language", language);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");
        request.addBodyParam("payload", user.toJsonWithoutAgreement());
        return request;
    }

    public Request updateUserWithPassword(UserProfile user, String passw, String language) {
        Request request = new Request(this.host + ":" + this.port + "/eliot/user", Endpoint.User.toString(), HttpMethod.PUT);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("Accept-Language", language);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");
        request.addBodyParam("payload", user.toJsonWithPassword(passw));
        return request;
    }
}
