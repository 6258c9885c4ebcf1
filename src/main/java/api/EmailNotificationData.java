/*
 * Holds one email notification subscription, either read from server JSON by fromJson or built
 * locally from an email and a type list for toJson. The server sends the notification types as a
 * JSON array, but toJson sends them as one comma-separated string. resourceId and idProgr are only
 * read, never sent.
 */
package api;

import app.log.GraylogClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailNotificationData {
    private final String logTag = "EmailNotification";
    private final String emailKey = "email";
    private final String notificationTypeKey = "NotificationType";
    private final String resourceIdKey = "ResourceId";
    private final String idProgrKey = "idProgr";

    private String email = "";
    /**
     * Stays null until a type array is parsed or passed in; while it is null, toJson omits the
     * key.
     */
    private String[] notificationTypes = null;
    private int resourceId = -1;
    private int idProgr = -1;


    public EmailNotificationData(String content) {
        fromJson(content);
    }

    public boolean fromJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            this.email = json.optString(emailKey);
            // optInt gives 0 when a key is absent, so -1 remains only if the JSON constructor
            // above threw.
            this.resourceId = json.optInt(resourceIdKey);
            this.idProgr = json.optInt(idProgrKey);

            // optJSONArray returns null when the key is missing or is not an array, and
            // notificationTypes then keeps its previous value.
            JSONArray notifications = json.optJSONArray(notificationTypeKey);
            if(notifications != null) {
                this.notificationTypes = new String[notifications.length()];
                for(int i = 0; i < notifications.length(); i++) {
                    this.notificationTypes[i] = notifications.optString(i);
                }
            }
        } catch (JSONException e) {
            GraylogClient.error(logTag, e.getMessage());
            return false;
        }
        return true;
    }

    public String getEmail() {
        return email;
    }

    public int getIdProgr() {
        return idProgr;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(emailKey, email);
            if (notificationTypes != null && notificationTypes.length > 0) {
                // Sent as a comma-separated list
                String notifications = "";
                for (int nIndex = 0; nIndex < notificationTypes.length; nIndex++) {
                    notifications += "," + notificationTypes[nIndex];
                }
                // Drops the leading comma: ["A","B"] builds ",A,B" and sends "A,B". The length
                // check above keeps this from running on an empty string.
                json.put(notificationTypeKey, notifications.substring(1));
            }
        } catch (JSONException e) {
            GraylogClient.error(logTag, e.getMessage());
        }
        return json.toString();
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up in toJson.
     */
    public EmailNotificationData(String email, String[] notifications) {
        this.email = email;
        this.notificationTypes = notifications;
    }

}
