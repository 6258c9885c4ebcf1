/*
 * Response for gateways. getGatewayIds collects the GatewayId field of each object in the payload
 * array, while getGateway passes the whole payload to MhPlayGateway.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.MhPlayGateway;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MhPlayGwResponse extends BaseResponse {

    protected MhPlayGwResponse(String requestId, Response r) {
        super(requestId, r);
    }

    public ArrayList getGatewayIds() {

        final ArrayList gatewayIds = new ArrayList<String>();
        JSONArray gateways;
        try {
            gateways = new JSONArray(getData().getString("payload"));
            for (int i = 0; i < gateways.length(); i++) {
                // Each element must be a JSON object with a GatewayId string. Otherwise a
                // JSONException ends the loop and the ids gathered so far are returned.
                final JSONObject gatewayInfo = gateways.getJSONObject(i);
                gatewayIds.add(gatewayInfo.getString("GatewayId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gatewayIds;
    }

    public MhPlayGateway getGateway() {
        return new MhPlayGateway(getData().getString("payload"));
    }

}
