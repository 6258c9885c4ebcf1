/*
 * Builds the SIP user requests: a POST that creates an account from SipUserAccount.toJson, and a
 * GET that looks up the SIP users for one gateway of one plant.
 */
package api;

import ixralin.btcommlib.domain.restclient.request.Request;

import app.rest.HttpMethod;

public class SipUserClient extends BaseApiClient{
    private final String macAddressKey = "MacAddress";

    public SipUserClient() {
        super();
    }

    public Request createSipUser(SipUserAccount sipUser) {
        Request request = new Request(this.host + ":" + port + "/eliot/sip/user", Endpoint.SipUser.toString(), HttpMethod.POST);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");

        request.addParam("payload", sipUser.toJson());

        return request;
    }

    public Request getSipUser(String plantId, String gatewayId) {
        // Uses the plural users path, so plant "3" and gateway "8" give
        // host:port/eliot/sip/users/plants/3/gateway/8.
        Request request = new Request(this.host + ":" + port + "/eliot/sip/users/plants/" + plantId + "/gateway/" + gatewayId, Endpoint.SipUser.toString(), HttpMethod.GET);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }
}
