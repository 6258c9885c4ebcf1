/*
 * Holds a smart action record with ids, display data and a scenario number, and passes it between
 * Android components as a Parcelable. Values are set one at a time through setters or restored
 * from a Parcel by the private constructor that CREATOR calls. Unlike the device and group
 * records, plantId here is a String, so it is parceled with writeString.
 */
package com.ixralin.myhomeplay.database;

import android.os.Parcel;
import android.os.Parcelable;

public class MhpSmartAction implements Parcelable {

    private long
            dbIdx = -1,
            cid = -1,
            uii = -1;
    private String
            name = "",
            type = "",
            plantId = "",
            icon = "",
            iconColor = "";
    private String
            actionId = "";

    /**
     * Held as an int, so it is parceled with writeInt and readInt rather than as a long like the
     * ids; -1 is its starting value.
     */
    private int mhpScenario = -1;

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        String stringData =
                        " dbIdx: " + dbIdx +
                        " name: " + name +
                        " type: " + type +
                        " plantID: " + plantId +
                        " icon: " + icon +
                        " iconColor: " + iconColor +
                        " cid: " + cid +
                        " id: " + actionId +
                        " uii: " + uii +
                        " mhpScenario: " + mhpScenario;

        return "SmartAction:" + stringData;
    }

    /**
     * Leaves every field at its default of -1 or empty. plantId, dbIdx, uii and mhpScenario have
     * no setters here, so they change only through a Parcel.
     */
    public MhpSmartAction() {}

    // Parcelable interface definition
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is dbIdx, five strings, cid, actionId, uii, then mhpScenario. The Parcel
        // constructor reads the same sequence, and the type of each value must match as well.
        dest.writeLong(dbIdx);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(plantId);
        dest.writeString(icon);
        dest.writeString(iconColor);
        dest.writeLong(cid);
        dest.writeString(actionId);
        dest.writeLong(uii);
        dest.writeInt(mhpScenario);
    }
    public static final Parcelable.Creator<MhpSmartAction> CREATOR =
            new Parcelable.Creator<MhpSmartAction>() {

                public MhpSmartAction createFromParcel(Parcel in) {
                    return new MhpSmartAction(in);
                }

                @Override
                public MhpSmartAction[] newArray(int size) {
                    return new MhpSmartAction[size];
                }
            };
    private MhpSmartAction(Parcel in) {
        // NOTE: have to read in the same order we wrote to the parcel
        dbIdx = in.readLong();
        name = in.readString();
        type = in.readString();
        plantId = in.readString();
        icon = in.readString();
        iconColor = in.readString();
        cid = in.readLong();
        actionId = in.readString();
        uii = in.readLong();
        mhpScenario = in.readInt();
    }
}
