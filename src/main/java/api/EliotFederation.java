/*
 * Parses the federation record into an email and two integer status flags. Parsing runs once from
 * the constructor, which ignores the result, so a failed parse leaves the defaults: an empty email
 * and -1 for both statuses.
 */
package api;

import app.log.GraylogClient;

import org.json.JSONException;
import org.json.JSONObject;

public class EliotFederation {

    private final String emailKey = "eliotMail";
    private final String bsUserKey = "bsUserFederated";
    private final String eliotUserKey = "eliotUserFederated";
    private String email = "";
    private Integer bsUserFederated = -1;
    private Integer eliotUserFederated = -1;

    public EliotFederation(String content) {
        fromJson(content);
    }

    public boolean fromJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // getString requires the email key; when it is missing the exception skips both status
            // reads, so they stay -1.
            this.email = json.getString(emailKey);

            // optInt yields 0 for an absent or non-numeric key, so -1 only means that parsing
            // never reached this line.
            this.bsUserFederated = json.optInt(bsUserKey);
            this.eliotUserFederated = json.optInt(eliotUserKey);
        } catch (JSONException e) {
            GraylogClient.error("EliotFederation", e.getMessage());
            return false;
        }
        return true;
    }

    public Integer getStatus() {
        return bsUserFederated;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The federated account's email is what the user is shown to confirm the federation.
     */
    public String getPin() {
        return email;
    }

    public Integer getFederationStatus() {
        return eliotUserFederated;
    }
}
