/*
 * Builds requests to register a gateway under a plant by its MAC address, to list a plant's
 * gateways and to fetch one gateway. Only createGateway writes a body, and it builds that body
 * from MhPlayGateway.getMacAddress.
 */
package api;

import ixralin.btcommlib.domain.restclient.request.Request;

import app.log.GraylogClient;
import app.rest.HttpMethod;

import org.json.JSONObject;

public class GatewayClient extends BaseApiClient{
    private final String macAddressKey = "MacAddress";

    public GatewayClient() {
        super();
    }

    /**
     * Returns null when the JSON body cannot be built, so callers must check the result before
     * sending it.
     */
    public Request createGateway(long plantId, MhPlayGateway gateway) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/gateway", Endpoint.Gw.toString(), HttpMethod.POST);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");

        JSONObject json = new JSONObject();
        try {
            json.put(macAddressKey, gateway.getMacAddress());
        }
        catch (Exception e) {
            GraylogClient.error("MhPlayGwRequest", e.getMessage());
            return null;
        }

        request.addParam("payload", json.toString());

        return request;
    }

    public Request getGateways(String plantId) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/gateway/", Endpoint.Gw.toString(), HttpMethod.GET);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }

    /**
     * getGwToken is sent as the need_token header; only the exact string "1" also attaches the MAC
     * address. A null getGwToken throws at the equals call.
     */
    public Request getGateway(String id, String plantId, String getGwToken, String macAddress) {
        Request request = new Request(host + ":" + port + "/eliot/plants/" + plantId + "/gateway/" + id, Endpoint.Gw.toString(), HttpMethod.GET);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("need_token", getGwToken);
        request.addHeader("prj_name", "MHT");
        if(getGwToken.equals("1"))
            request.addHeader("mac_address", macAddress);

        return request;
    }
}
