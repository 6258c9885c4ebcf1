/*
 * Holds a user account record with identity, contact, access and status fields, and carries it
 * between Android components as a Parcelable. Twenty values go out in writeToParcel and come back
 * in the private constructor in the same order, with each boolean sent as an int. CREATOR is the
 * framework entry point for that rebuild, and the public constructor leaves every field at its
 * default for filling through setters.
 */
package com.ixralin.myhomeplay.database;

import android.os.Parcel;
import android.os.Parcelable;

public class MhpUser implements Parcelable {

    private long
            dbIdx = -1;
    private String
            userName = "",
            email = "",
            firstName = "",
            lastName = "",
            address = "",
            city = "",
            country = "";
    private int
            accessLevel = -1,
            userType = -1;
    private String
            phoneNumber = "",
            mobile = "",
            avatar = "",
            userLocale = "";

    private boolean admin = false;
    private String token = "";

    public String getToken() {
        return token;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPin() {
        return pin;
    }

    public boolean getNotified() {
        return notified;
    }

    /**
     * These status fields sit between the accessors but belong to the Parcel layout like the rest.
     * enabled, pin, verified and notified are among the last values written.
     */
    private boolean enabled = false;
    private String pin = "";
    private boolean verified = false;
    private boolean notified = false;

    public String getEmail() {
        return email;
    }

    public boolean getVerified() {
        return verified;
    }

    public String getUserName() {
        return userName;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getAdmin() {
        return admin;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLastName(String lastName) {
        // Concatenating with the empty string turns a null argument into the text "null" instead
        // of storing null. Any other value is kept unchanged.
        this.lastName = "" + lastName;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    // Parcelable interface definition
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: the id, seven strings, two ints, phone and mobile, admin, avatar, locale, token,
        // enabled, pin, verified, notified. A new field has to be added at the same position in
        // the Parcel constructor.
        dest.writeLong(dbIdx);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeInt(accessLevel);
        dest.writeInt(userType);
        dest.writeString(phoneNumber);
        dest.writeString(mobile);
        // Each flag is encoded as 1 for true and 0 for false. The constructor treats only 1 as
        // true, so any other int read back becomes false.
        dest.writeInt(admin ? 1 : 0);
        dest.writeString(avatar);
        dest.writeString(userLocale);
        dest.writeString(token);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(pin);
        dest.writeInt(verified ? 1 : 0);
        dest.writeInt(notified ? 1 : 0);
    }

    public static final Parcelable.Creator<MhpUser> CREATOR =
            new Parcelable.Creator<MhpUser>() {

                public MhpUser createFromParcel(Parcel in) {
                    return new MhpUser(in);
                }

                @Override
                public MhpUser[] newArray(int size) {
                    return new MhpUser[size];
                }
            };

    public MhpUser() {

    }

    private MhpUser(Parcel in) {
        // NOTE: have to read in the same order we wrote to the parcel
        dbIdx = in.readLong();
        userName = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        address = in.readString();
        city = in.readString();
        country = in.readString();
        accessLevel = in.readInt();
        userType = in.readInt();
        phoneNumber = in.readString();
        mobile = in.readString();
        admin = in.readInt() == 1;
        avatar = in.readString();
        userLocale = in.readString();
        token = in.readString();
        enabled = in.readInt() == 1;
        pin = in.readString();
        verified = in.readInt() == 1;
        notified = in.readInt() == 1;
    }
}
