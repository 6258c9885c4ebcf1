/*
 * Holds a SIP account record: account, device name, gateway id, device id, username and password.
 * fromJson fills all six through the setters from a server response. toJson sends only the
 * account, device name, gateway id and device id, so the username and password are not part of the
 * payload that SipUserClient.createSipUser sends.
 */
package api;

import app.log.GraylogClient;

import org.json.JSONObject;

public class SipUserAccount {
    private final String logTag = "MHTSipUser";

    private final String accountKey = "SipAccount";
    private final String deviceNameKey = "DeviceName";
    private final String gatewayIdKey = "GatewayId";
    private final String idDeviceKey = "IdDevice";
    private final String usernameKey = "Username";

    private final String passwordKey = "SipPassword";

    private String account = "";
    private String deviceName = "";
    private String gatewayId = "";
    private String idDevice = "";
    private String username = "";
    private String password = "";

    public SipUserAccount() {
    }

    /**
     * Compares only the account strings, case-sensitively, ignoring device, gateway and
     * credentials. A null account on this object gives false, and a null argument throws.
     */
    public boolean isSameAccount(SipUserAccount sipUser) {
        if(this.account == null)
            return false;

        if(this.account.equals(sipUser.getAccount()) == false)
            return false;

        return true;
    }

    public boolean fromJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // optString returns "" for missing keys, so each parse overwrites every field, and the
            // account is not null after a successful parse.
            this.setAccount(json.optString(accountKey));
            this.setDeviceName(json.optString(deviceNameKey));
            this.setGatewayId(json.optString(gatewayIdKey));
            this.setIdDevice(json.optString(idDeviceKey));
            this.setUsername(json.optString(usernameKey));
            this.setPassword(json.optString(passwordKey));
        } catch (Exception e) {
            GraylogClient.error(logTag, e.getMessage());
            return false;
        }
        return true;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getIdDevice() {
        return idDevice;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setIdDevice(String idDevice) {
        this.idDevice = idDevice;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(accountKey, getAccount());
            json.put(deviceNameKey, getDeviceName());
            json.put(gatewayIdKey, getGatewayId());
            json.put(idDeviceKey, getIdDevice());
        } catch (Exception e) {
            GraylogClient.error(logTag, e.getMessage());
            // Returns an empty string instead of partial JSON when any put fails.
            return "";
        }
        return json.toString();
    }

    /**
     * The text includes the username but not the password.
     */
    @Override
    public String toString() {
        return "Account: " + account + " DevName: " + deviceName + " GwId: " + gatewayId +
                " IdDev: " + idDevice + " user: " + username;
    }

    public SipUserAccount(String content) {
        fromJson(content);
    }
}
