/*
 * Carries login data in both directions. toJson sends the username, password, app version and an
 * optional registration id; fromJson reads those plus remaining tries and minutes from a response.
 * The empty constructor keeps the empty-string defaults, while the other one parses content and
 * ignores the result.
 */
package api;

import android.text.TextUtils;

import app.log.GraylogClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCredentials {

    private String password = "";
    private String username = "";

    private String remainingTries  = "";
    private String remainingMinutes = "";
    private String registrationId  = "";

    private String appVersion = "";

    public LoginCredentials() {
    }

    public boolean fromJson(String content) {
        try {
           JSONObject json = new JSONObject(content);
           // optString gives "" for a missing key, so each parse overwrites every field, including
           // values set earlier through the setters.
           this.username = json.optString("username");
           this.password = json.optString("pwd");
           this.remainingTries = json.optString("RemainingTries");
           this.remainingMinutes = json.optString("RemainingMinutes");
           this.registrationId  = json.optString("registrationId");
           this.appVersion = json.optString("appVersion");

        } catch (JSONException e) {
            GraylogClient.error("Login", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns the remaining-minutes value from the last parse, or "" if none was read.
     */
    public String getStatus() {
        return remainingMinutes;
    }

    /**
     * Prefixes the given value, so "abc" becomes "legacy-abc".
     */
    public void setLegacyAppVersion(String appVersion) {
        this.appVersion = "legacy-" + appVersion;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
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
            json.put("username", this.username);
            json.put("pwd", this.password);
            json.put("appVersion", this.appVersion);
            // TextUtils.isEmpty is true for both null and "", so the key is left out entirely when
            // no registration id is set.
            if(!TextUtils.isEmpty(registrationId))
                json.put("registrationId", registrationId);
        }
        catch (JSONException e) {
            GraylogClient.error("Login", e.getMessage());
        }
        return json.toString();
    }

    public LoginCredentials(String content) {
        fromJson(content);
    }
}
