/*
 * Holds one device's push notification registration: registration id, device name, notification
 * types, resource id and push notification id. fromJson reads all of them, with the types arriving
 * as a JSON array. toJson sends only the registration id, device name and types, joining the types
 * into one comma-separated string. The no-argument constructor plus the two setters build an
 * outgoing record.
 */
package api;

import app.log.GraylogClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationData {
    private final String logTag = "PushNotification";
    private final String registrationIdKey = "RegistrationId";
    private final String deviceNameKey = "DeviceName";
    private final String notificationTypeKey = "NotificationType";
    private final String resourceIdKey = "ResourceId";
    private final String pushNotifIdKey = "PushNotifId";

    private String registrationId = "";
    private String deviceName = "";
    /**
     * Null unless a parsed response contained a type array; no setter fills it, so a locally built
     * record sends no types.
     */
    private String[] notificationTypes = null;
    private int resourceId = -1;
    private String pushNotifId = "";

    public PushNotificationData(){

    }

    public PushNotificationData(String content) {
        fromJson(content);
    }

    public boolean fromJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            this.registrationId = json.optString(registrationIdKey);
            this.deviceName = json.optString(deviceNameKey);
            // optInt gives 0 when the key is absent, so -1 marks a record that was never parsed
            // successfully.
            this.resourceId = json.optInt(resourceIdKey);
            this.pushNotifId = json.optString(pushNotifIdKey);

            JSONArray notifications = json.optJSONArray(notificationTypeKey);
            // Replaced only when the key holds an array; a missing key keeps any types read
            // earlier.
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

    public String getDeviceName() {
        return deviceName;
    }

    public String getPushNotifId() {
        return pushNotifId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(registrationIdKey, registrationId);
            json.put(deviceNameKey, deviceName);
            if(notificationTypes != null && notificationTypes.length > 0) {
                // Sent as a comma-separated list
                String notifications = "";
                for(int nIndex = 0; nIndex < notificationTypes.length; nIndex++) {
                    // A null element is appended as the text "null".
                    notifications += "," + notificationTypes[nIndex];
                }
                // Strips the leading comma, so ["A","B"] gives "A,B". An empty array never reaches
                // this line because of the length check.
                json.put(notificationTypeKey, notifications.substring(1));
            }
        }
        catch (JSONException e) {
            GraylogClient.error(logTag, e.getMessage());
        }
        return json.toString();
    }

}
