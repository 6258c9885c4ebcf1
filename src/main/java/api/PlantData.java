/*
 * Represents one plant. It is filled from server JSON by fromJson or by the eleven-argument
 * constructor, and turned into JSON by toJson for PlantClient.createPlant. Most keys are held in
 * fields, but PlantId and Enabled are read through literal keys. Plant id, gateway id and enabled
 * are read but never written. A failed parse is logged at debug level and leaves the defaults in
 * place.
 */
package api;

import app.log.GraylogClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PlantData {

    private final String logTag = "Plant";

    private final String plantNameKey = "PlantName";
    private final String addressKey = "Address";
    private final String gatewayIdKey = "GatewayId";
    private final String cityKey = "City";
    private final String provinceKey = "Province";
    private final String countryKey = "Country";
    private final String latKey = "Lat";
    private final String lngKey = "Lng";
    private final String enabledKey = "Enabled";
    private final String capKey = "CAP";

    private String plantName = "";
    private String plantId = "";
    private String gatewayId = "";
    private String address = "";
    private String city = "";
    private String province = "";
    private String country = "";
    private String cap = "";
    /**
     * Coordinates are stored as floats, so values parsed as doubles are narrowed and lose some
     * precision.
     */
    private float lat = 0;
    private float lng = 0;
    private boolean enabled = false;

    public PlantData(String content) {
        fromJson(content);
    }

    public boolean fromJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            this.plantName = json.optString(plantNameKey);
            this.plantId = json.optString("PlantId");
            this.gatewayId = json.optString(gatewayIdKey);
            this.address = json.optString(addressKey);
            this.city = json.optString(cityKey);
            this.cap = json.optString(capKey);
            this.province = json.optString(provinceKey);
            this.country = json.optString(countryKey);
            // optDouble returns NaN when the key is missing or not a number, so lat and lng become
            // NaN rather than 0.
            this.lat = (float) json.optDouble(latKey);
            this.lng = (float) json.optDouble(lngKey);
            // optInt converts numeric strings, so either "1" or 1 enables the plant. A value of 0,
            // a negative number, a missing key or any non-number leaves it disabled.
            int nEnabled = json.optInt("Enabled");
            enabled = (nEnabled > 0);
        } catch (JSONException e) {
            GraylogClient.debug(logTag,e.getMessage());
            return false;
        }
        return true;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getPlantName() {
        return plantName;
    }

    public String getPlantId() {
        return plantId;
    }

    public String getProvince() {
        return province;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setPlantId(String plantId) {
        this.plantId = plantId;
    }

    /**
     * Writes only the name, address and location fields. If a put throws, the empty catch keeps
     * the keys already written and still returns the JSON text.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(plantNameKey, plantName);
            json.put(addressKey, address);
            json.put(cityKey, city);
            json.put(provinceKey, province);
            json.put(capKey, cap);
            json.put(countryKey, country);
            // A NaN coordinate, as left by parsing a plant without Lat, makes put throw here, so
            // Lat and Lng are then both absent from the output.
            json.put(latKey, lat);
            json.put(lngKey, lng);
        }
        catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Unlike toJson, this constructor takes the plant id, gateway id and enabled flag; afterwards
     * only the getters expose them.
     */
    public PlantData(String plantName, String plantId, String gwId, String address, String city, String cap, String province, String country, float lat, float lng, boolean enabled)
    {
        this.plantName = plantName;
        this.plantId = plantId;
        this.gatewayId = gwId;
        this.address = address;
        this.city = city;
        this.cap = cap;
        this.province = province;
        this.country = country;
        this.lat = lat;
        this.lng = lng;
        this.enabled = enabled;
    }
}
