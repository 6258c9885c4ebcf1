/*
 * Holds a gateway's database id, identifiers, name, locale and address, and carries them between
 * Android components as a Parcelable. An instance can be built empty and filled by setters, seeded
 * from an api gateway object, or rebuilt from a Parcel through CREATOR. getLocale checks the
 * stored locale against a fixed language list before returning it.
 */
package com.ixralin.myhomeplay.database;

import android.os.Parcel;
import android.os.Parcelable;

import api.MhPlayGateway;

import java.util.Arrays;
import java.util.List;

public class MhpGateway implements Parcelable {

    private long
            dbId = -1,
            uii = -1;
    private String
            mac = "",
            name = "",
            locale = "",
            address = "";
    private String
            gwId = "";

    // Languages accepted for the locale
    private static final List languages = Arrays.asList("it", "en", "fr", "es");

    public long getDbId() {
        return dbId;
    }

    public String getGwId() {
        return gwId;
    }

    public String getAddress() {
        return address;
    }

    // Falls back to en_GB for malformed locales or unsupported languages
    public String getLocale() {
        // Worked cases: "fr_FR" splits into two tokens with a listed language and is returned as
        // stored. "de_DE" has an unlisted language and "it" has only one token, so both give
        // en_GB. The country part is never checked, so "es_XX" passes.
        String[] tokens = locale.split("_");
        String result = "en_GB";

        if (tokens.length == 2) {
            if (languages.contains(tokens[0])) {
                result = locale;
            }
        }
        return result;
    }

    public long getUii() {
        return uii;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setUii(long uii) {
        this.uii = uii;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MhpGateway() {

    }

    /**
     * Only mac, gwId and name are copied. dbId and uii stay -1, and locale and address stay empty.
     */
    public MhpGateway(MhPlayGateway gw) {
        this.mac = gw.getMacAddress();
        this.gwId = gw.getGatewayId();
        this.name = gw.getPswOpen();
    }

    @Override
    public String toString() {
        return "[ dbId:" + dbId + " GwID:" + gwId + " MAC:" + mac + "]";
    }

    private MhpGateway(Parcel in) {
        dbId = in.readLong();
        mac = in.readString();
        gwId = in.readString();
        name = in.readString();
        locale = in.readString();
        address = in.readString();
        // uii is the last value both here and in writeToParcel; the two sequences must match
        // exactly, type by type.
        setUii(in.readLong());
    }

    // Parcelable interface definition
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dbId);
        dest.writeString(mac);
        dest.writeString(gwId);
        dest.writeString(name);
        dest.writeString(locale);
        dest.writeString(address);
        dest.writeLong(getUii());
    }

    public static final Parcelable.Creator<MhpGateway> CREATOR =
            new Parcelable.Creator<MhpGateway>() {
                @Override
                public MhpGateway createFromParcel(Parcel in) {
                    return new MhpGateway(in);
                }

                @Override
                public MhpGateway[] newArray(int size) {
                    return new MhpGateway[size];
                }
            };
}
