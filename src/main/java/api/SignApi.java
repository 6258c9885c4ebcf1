/*
 * Builds, without sending, the sign-in and sign-out POST requests for /eliot/users. Sign-in
 * carries the credentials' JSON and no auth_token header; sign-out carries the current token from
 * getAuthToken() and no body.
 */
package api;

import app.rest.HttpMethod;
import ixralin.btcommlib.domain.restclient.request.Request;

public class SignApi extends BaseApiClient {

    public SignApi() {
    }

    public Request signIn(LoginCredentials credentials) {
        Request request = new Request(this.host + ":" + this.port + "/eliot/users/sign_in", Endpoint.Sign.toString(), HttpMethod.POST);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");
        // credentials.toJson() runs while the request is built, so a null credentials argument
        // throws NullPointerException here.
        request.addBodyParam("payload", credentials.toJson());
        return request;
    }

    public Request signOut() {
        Request request = new Request(this.host + ":" + this.port + "/eliot/users/sign_out", Endpoint.Sign.toString(), HttpMethod.POST);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("prj_name", "MHT");
        return request;
    }
}
