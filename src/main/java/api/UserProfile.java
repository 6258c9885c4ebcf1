/*
 * Models a user account and converts it to and from the JSON that the user requests carry.
 * fromJson fills the fields from a server object, the setters edit them, and the serializers pick
 * different key sets: toJson writes every profile key, toJsonWithoutAgreement drops Agreement,
 * toJsonWithPassword writes only the consent fields, note and a password, and toEmailJson writes
 * just the email. Each serializer swallows JSONException and returns whatever object it built so
 * far.
 */
package api;

import app.log.GraylogClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private final String typeKey = "User";
    private final String surnameKey = "Surname";
    private final String nameKey = "Name";
    private final String addressKey = "Address";
    private final String capKey = "CAP";
    private final String cityKey = "City";
    private final String provinceKey = "Province";
    private final String countryKey = "Country";
    private final String latitudeKey = "Lat";
    private final String longitudeKey = "Lng";
    private final String emailKey = "Email";
    private final String telephoneKey = "Telephone";
    private final String genderKey = "Gender";
    private final String peopleKey = "People";
    private final String agreementKey = "Agreement";
    private final String privacyMarketingKey = "PrivacyMarketing";
    private final String googleAnalyticsKey = "GoogleAnalytics";
    private final String contractRevKey = "ContractRev";
    private final String noteKey = "Note";
    private final String usernameKey = "username";
    private final String passwordKey = "Password";
    private final String idKey = "id";
    private String surname = "";
    private String name = "";
    private String address = "";
    private String cap = "";
    private String city = "";
    private String province = "";
    private String country = "";
    /**
     * Boxed Doubles that start at 0.0 and are written as numbers under Lat and Lng by toJson and
     * toJsonWithoutAgreement, but not by toJsonWithPassword.
     */
    private Double latitude = 0.0D;
    private Double longitude = 0.0D;
    private String email = "";
    private String telephone = "";
    private String gender = "";
    private String reserved = "";
    private Integer people = Integer.valueOf(0);
    /**
     * These start at -1, but fromJson resets each from optInt with no fallback, which yields 0 for
     * a missing or non-numeric key, so -1 survives only on a profile that was never parsed.
     */
    private Integer agreement = Integer.valueOf(-1);
    private Integer privacyMarketing = Integer.valueOf(-1);
    private Integer googleAnalytics = Integer.valueOf(-1);
    private String reservedText = "";
    private Integer contractRev = Integer.valueOf(-1);
    private String note = "";
    private String username = "";
    /**
     * id has no setter and no serializer writes it; only fromJson changes it, keeping -1 when the
     * key is absent.
     */
    private Integer id = Integer.valueOf(-1);

    /**
     * Accepts null, which then removes PrivacyMarketing from every serializer's output.
     */
    public void setPrivacyMarketing(Integer privacyMarketing) {
        this.privacyMarketing = privacyMarketing;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Writes every profile field including Agreement and is the body of createUser; a null String
     * field drops its key, since JSONObject.put with null removes it.
     */
    public String toJson() {
        JSONObject json = new JSONObject();

        // If a put throws, the later keys are skipped and the partial object is still serialized.
        try {
            json.put("Surname", this.surname);
            json.put("Name", this.name);
            json.put("Address", this.address);
            json.put("CAP", this.cap);
            json.put("City", this.city);
            json.put("Province", this.province);
            json.put("Country", this.country);
            json.put("Lat", this.latitude);
            json.put("Lng", this.longitude);
            json.put("Email", this.email);
            json.put("Telephone", this.telephone);
            json.put("Gender", this.gender);
            json.put("People", this.people);
            json.put("Agreement", this.agreement);
            json.put("PrivacyMarketing", this.privacyMarketing);
            json.put("GoogleAnalytics", this.googleAnalytics);
            json.put("ContractRev", this.contractRev);
            json.put("Note", this.note);
            json.put("username", this.username);
        } catch (JSONException e) {
            ;
        }

        return json.toString();
    }

    /**
     * Same keys as toJson except Agreement; updateUser sends it, so that PUT body never contains
     * Agreement.
     */
    public String toJsonWithoutAgreement() {
        JSONObject json = new JSONObject();

        try {
            json.put("Surname", this.surname);
            json.put("Name", this.name);
            json.put("Address", this.address);
            json.put("CAP", this.cap);
            json.put("City", this.city);
            json.put("Province", this.province);
            json.put("Country", this.country);
            json.put("Lat", this.latitude);
            json.put("Lng", this.longitude);
            json.put("Email", this.email);
            json.put("Telephone", this.telephone);
            json.put("Gender", this.gender);
            json.put("People", this.people);
            json.put("ContractRev", this.contractRev);
            json.put("PrivacyMarketing", this.privacyMarketing);
            json.put("GoogleAnalytics", this.googleAnalytics);
            json.put("Note", this.note);
            json.put("username", this.username);
        } catch (JSONException e) {
            ;
        }

        return json.toString();
    }

    /**
     * Builds only Agreement, ContractRev, PrivacyMarketing, GoogleAnalytics, Note and the given
     * password, leaving out names, address, contact and location; updateUserWithPassword sends
     * this as its PUT body.
     */
    public String toJsonWithPassword(String password) {
        JSONObject json = new JSONObject();

        try {
            json.put("Agreement", this.agreement);
            json.put("ContractRev", this.contractRev);
            json.put("PrivacyMarketing", this.privacyMarketing);
            json.put("GoogleAnalytics", this.googleAnalytics);
            json.put("Note", this.note);
            json.put("Password", password);
        } catch (JSONException e) {
            ;
        }

        return json.toString();
    }

    /**
     * Surname and Name are required through getString: a missing one throws, is logged under
     * "User", and returns false. Surname is read first, so if only Name is missing, surname is
     * already overwritten while the other fields keep their old values.
     */
    public boolean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.surname = object.getString("Surname");
            this.name = object.getString("Name");
            // The remaining keys are optional: optString gives "" and optInt 0 for a missing key,
            // so parsing {"Surname":"A","Name":"B"} leaves email "", agreement 0, people 0 and id
            // -1.
            this.email = object.optString("Email");
            this.country = object.optString("Country");
            this.username = object.optString("username");
            this.id = Integer.valueOf(object.optInt("id", -1));
            this.address = object.optString("Address");
            this.cap = object.optString("CAP");
            this.city = object.optString("City");
            // Missing or non-numeric Lat/Lng fall back to 0.0.
            this.latitude = Double.valueOf(object.optDouble("Lat", 0.0D));
            this.longitude = Double.valueOf(object.optDouble("Lng", 0.0D));
            this.province = object.optString("Province");
            this.gender = object.optString("Gender");
            this.agreement = Integer.valueOf(object.optInt("Agreement"));
            this.privacyMarketing = Integer.valueOf(object.optInt("PrivacyMarketing"));
            this.googleAnalytics = Integer.valueOf(object.optInt("GoogleAnalytics"));
            this.telephone = object.optString("Telephone");
            this.contractRev = Integer.valueOf(object.optInt("ContractRev"));
            this.note = object.optString("Note");
            this.people = Integer.valueOf(object.optInt("People"));
            return true;
        } catch (JSONException e) {
            GraylogClient.error("User", e.getMessage());
            return false;
        }
    }

    public String getAddress() {
        return this.address;
    }

    public String getCap() {
        return this.cap;
    }

    public String getCity() {
        return this.city;
    }

    public Integer getContractRev() {
        return this.contractRev;
    }

    public String getCountry() {
        return this.country;
    }

    public String getEmail() {
        return this.email;
    }

    public Integer getGoogleAnalytics() {
        return this.googleAnalytics;
    }

    /**
     * Body of requestPasswordReset, only {"Email": email}; a null email gives "{}".
     */
    public String toEmailJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("Email", this.email);
        } catch (JSONException e) {
            ;
        }

        return json.toString();
    }

    public String getName() {
        return this.name;
    }

    public Integer getPrivacyMarketing() {
        return this.privacyMarketing;
    }

    public String getSurname() {
        return this.surname;
    }

    /**
     * Unboxes id, which fromJson and the field default only ever set to non-null values, so this
     * returns -1 until a parsed object supplied an id.
     */
    public int getId() {
        return this.id.intValue();
    }

    public String getUsername() {
        return this.username;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The value set here reaches the JSON only through toJson and toJsonWithPassword;
     * toJsonWithoutAgreement leaves it out.
     */
    public void setAgreement(Integer agreement) {
        this.agreement = agreement;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContractRev(Integer contractRev) {
        this.contractRev = contractRev;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGoogleAnalytics(Integer googleAnalytics) {
        this.googleAnalytics = googleAnalytics;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Leaves every field at its default; use the setters before calling a serializer.
     */
    public UserProfile() {}

    /**
     * Parses json at construction; the success flag is dropped, so a failed parse leaves default
     * or partly filled fields and gives the caller no error.
     */
    public UserProfile(String json) {
        this.fromJson(json);
    }
}
