/*
 * Holds a group record (ids plus name, description and icon data) and moves it between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor share one fixed
 * order: three longs followed by four strings. CREATOR is the entry point that turns a Parcel back
 * into an instance.
 */
package com.ixralin.myhomeplay.database;

import android.os.Parcel;
import android.os.Parcelable;

public class MhpGroup implements Parcelable {

    private long
            dbIdx = -1,
            plantId = -1,
            cid = -1;
    private String
            groupName = "",
            description = "",
            icon = "",
            iconColor = "";



    // Parcelable interface definition
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel keeps no field names, so reordering these writes would make the constructor
        // read mismatched values.
        dest.writeLong(dbIdx);
        dest.writeLong(plantId);
        dest.writeLong(cid);
        dest.writeString(groupName);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeString(iconColor);
    }
    public static final Parcelable.Creator<MhpGroup> CREATOR =
            new Parcelable.Creator<MhpGroup>() {
                public MhpGroup createFromParcel(Parcel in) {
                    return new MhpGroup(in);
                }
                @Override
                public MhpGroup[] newArray(int size) {
                    return new MhpGroup[size];
                }
            };
    private MhpGroup(Parcel in) {
        // NOTE: have to read in the same order we wrote to the parcel
        dbIdx = in.readLong();
        plantId = in.readLong();
        cid = in.readLong();
        groupName = in.readString();
        description = in.readString();
        icon = in.readString();
        iconColor = in.readString();
    }
}
