/*
 * Builds the four requests for the user's federation record. All of them share one URL and differ
 * only in HTTP method and in whether a bearer token header is added.
 */
package api;

import ixralin.btcommlib.domain.restclient.request.Request;

import app.rest.HttpMethod;

public class FederationClient extends BaseApiClient{

    public FederationClient() {
        super();
    }

    public Request deleteFederation() {
        Request request = new Request(this.host + ":" + port + "/eliot/interop/user/eliotFederation", Endpoint.EliotFederation.toString(), HttpMethod.DELETE);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }

    public Request getFederation() {
        Request request = new Request(this.host + ":" + port + "/eliot/interop/user/eliotFederation", Endpoint.EliotFederation.toString(), HttpMethod.GET);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }

    /**
     * Same GET as getFederation plus an authorization header of the form "Bearer <token>", so the
     * request carries both the app token and the bearer token.
     */
    public Request getFederationWithBearer(String bearerToken) {
        Request request = new Request(this.host + ":" + port + "/eliot/interop/user/eliotFederation", Endpoint.EliotFederation.toString(), HttpMethod.GET);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("authorization", "Bearer " + bearerToken);
        request.addHeader("prj_name", "MHT");

        return request;
    }

    /**
     * Sends no payload; the bearer token header is the only input beyond the auth token.
     */
    public Request createFederation(String bearerToken) {
        Request request = new Request(this.host + ":" + port + "/eliot/interop/user/eliotFederation", Endpoint.EliotFederation.toString(), HttpMethod.POST);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("authorization", "Bearer " + bearerToken);
        request.addHeader("prj_name", "MHT");

        return request;
    }
}
