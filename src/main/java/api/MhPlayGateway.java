/*
 * Holds a gateway's MAC address, tokens, id, PswOpen value and Associato number, filled either by
 * the four-argument constructor or from server JSON. GatewayClient.createGateway reads only the
 * MAC address from it, and the class has no serialiser of its own.
 */
package api;

import app.log.GraylogClient;

import org.json.JSONObject;

public class MhPlayGateway {

    private final String logTag = "MhPlayGw";
    private final String macAddressKey = "MacAddress";
    private final String temporaryTokenKey = "TemporaryToken";
    private final String tokenKey = "Token";
    private final String pswOpenKey = "PswOpen";
    private final String associatoKey = "Associato";

    private String macAddress = "";
    private String temporaryToken = "";
    private String token = "";
    private String gatewayId = "";
    private String pswOpen = "";

    /**
     * Stays -1 until a parse succeeds; fromJson then sets 0 when the key is absent, because
     * optLong falls back to 0.
     */
    private long associato = -1;


    /**
     * With this constructor, token stays empty and associato stays -1.
     */
    public MhPlayGateway(String macAddress, String temporaryToken, String gatewayId, String pswOpen) {
        this.macAddress = macAddress;
        this.temporaryToken = temporaryToken;
        this.gatewayId = gatewayId;
        this.pswOpen = pswOpen;
    }

    public boolean fromJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            this.macAddress = json.optString(macAddressKey);
            this.temporaryToken = json.optString(temporaryTokenKey);
            this.token = json.optString(tokenKey);
            // The GatewayId key is written out as a literal here, unlike the other keys, which are
            // held in fields.
            this.gatewayId = json.optString("GatewayId");
            this.pswOpen = json.optString(pswOpenKey);
            this.associato = json.optLong(associatoKey);

        } catch (Exception e) {
            GraylogClient.error(logTag, e.getMessage());
            return false;
        }
        return true;
    }

    public long getAssociato() {
        return associato;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getTemporaryToken() {
        return temporaryToken;
    }

    public String getToken() {
        return token;
    }

    public String getPswOpen() {
        return pswOpen;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setTemporaryToken(String temporaryToken) {
        this.temporaryToken = temporaryToken;
    }

    public MhPlayGateway(String content) {
        fromJson(content);
    }

}
