/*
 * Holds one invitation's id, plant id and plant name, read from and written back to JSON under the
 * keys InvitationId, PlantId and PlantName, so toJson output parses back through fromJson. Fields
 * not yet parsed hold -1, -1 and an empty name.
 */
package api;

import app.log.GraylogClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInvitationInfo {
    private final String typeKey = "UserInvitation";
    private final String plantIdKey = "PlantId";
    private final String invitationIdKey = "InvitationId";
    private final String plantNameKey = "PlantName";
    private long plantId = -1L;
    private long invitationId = -1L;
    private String plantName = "";

    /**
     * The boolean from fromJson is dropped, so a failed parse shows only as the -1 and empty
     * defaults in the getters.
     */
    public UserInvitationInfo(String json) {
        this.fromJson(json);
    }

    public boolean fromJson(String json) {
        // Fields are set in order, so JSON with InvitationId 5 but no PlantId leaves invitationId
        // 5, plantId -1 and plantName "", logs the error and returns false.
        try {
            JSONObject object = new JSONObject(json);
            this.invitationId = object.getLong("InvitationId");
            this.plantId = object.getLong("PlantId");
            this.plantName = object.getString("PlantName");
            return true;
        } catch (JSONException e) {
            GraylogClient.debug("UserInvitation", e.getMessage());
            return false;
        }
    }

    public long getInvitationId() {
        return this.invitationId;
    }

    public long getPlantId() {
        return this.plantId;
    }

    public String getPlantName() {
        return this.plantName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("InvitationId", this.invitationId);
            json.put("PlantId", this.plantId);
            json.put("PlantName", this.plantName);
        } catch (JSONException e) {
            ;
        }

        return json.toString();
    }
}
