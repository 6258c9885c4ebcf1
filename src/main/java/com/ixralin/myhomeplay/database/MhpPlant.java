/*
 * Holds a plant record with ids, descriptive strings, icon data, coordinates and an app version,
 * and passes it between Android components as a Parcelable. It can be filled by setters, copied
 * from an api PlantData object, or rebuilt from a Parcel through CREATOR and the private
 * constructor. The Parcel format is fifteen positional values, written and read in one shared
 * order.
 */
package com.ixralin.myhomeplay.database;

import android.os.Parcel;
import android.os.Parcelable;

import api.PlantData;

public class MhpPlant implements Parcelable {
    private long
            dbIdx = -1,
            cid = -1;
    private String
            plantName = "",
            address = "",
            description = "",
            mac = "",
            tag = "",
            icon = "",
            iconColor = "",
            type = "",
            nodeId = "",
            technology = "";
    /**
     * The coordinates start at 0. No setter in this class writes them, so they change only when
     * read from a Parcel.
     */
    private float
            latitude = 0,
            longitude = 0;
    private String
        appVersion = "";

    public long getDbIdx() {
        return dbIdx;
    }
    public String getPlantName() {
        return plantName;
    }
    public long getCid() {
        return cid;
    }
    public String getAddress() {
        return address;
    }
    public String getDescription() {
        return description;
    }
    public String getMac() {
        return mac;
    }
    public String getTag() {
        return tag;
    }
    public String getIcon() {
        return icon;
    }
    public String getIconColor() {
        return iconColor;
    }
    public String getType() {
        return type;
    }
    public String getNodeId() {
        return nodeId;
    }
    public String getTechnology() {
        return technology;
    }
    public float getLatitude() {
        return latitude;
    }
    public float getLongitude() {
        return longitude;
    }
    public String getAppVersion() {
        return appVersion;
    }

    public void setDbIdx(long dbIdx) {
        this.dbIdx = dbIdx;
    }
    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }
    public void setCid(long cid) {
        this.cid = cid;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setType(String type) {
        this.type = type;
    }
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
    public void setTechnology(String technology) {
        this.technology = technology;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Keeps the ids at -1, the text fields empty and the coordinates at 0.
     */
    public MhpPlant() {}

    /**
     * The PlantData values land in fields with different names. The plant id goes into technology,
     * the address into tag, the city into icon, the province into type, the country into nodeId,
     * and the plant name into both plantName and mac. Code that reads an MhpPlant built this way
     * has to follow this mapping rather than the field names. dbIdx, cid, address and the
     * remaining fields keep their defaults.
     */
    public MhpPlant(PlantData plant) {
        setTechnology(plant.getPlantId());
        setTag(plant.getAddress());
        setIcon(plant.getCity());
        setType(plant.getProvince());
        setNodeId(plant.getCountry());
        setPlantName(plant.getPlantName());
        setMac(plant.getPlantName());
    }

     // Parcelable interface definition

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and longs alternate here (plantName comes before cid), so the read side must
        // mirror this exact order.
        dest.writeLong(dbIdx);
        dest.writeString(plantName);
        dest.writeLong(cid);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeString(mac);
        dest.writeString(tag);
        dest.writeString(icon);
        dest.writeString(iconColor);
        dest.writeString(type);
        dest.writeString(nodeId);
        dest.writeString(technology);
        // The floats are written with writeFloat and must be read with readFloat; reading them as
        // any other type would misalign every value after them.
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeString(appVersion);
    }

    public static final Parcelable.Creator<MhpPlant> CREATOR =
            new Parcelable.Creator<MhpPlant>() {
                @Override
                public MhpPlant createFromParcel(Parcel in) {
                    return new MhpPlant(in);
                }

                @Override
                public MhpPlant[] newArray(int size) {
                    return new MhpPlant[size];
                }
            };

    private MhpPlant(Parcel in) {
        // NOTE: have to read in the same order we wrote to the parcel
        dbIdx = in.readLong();
        plantName = in.readString();
        cid = in.readLong();
        address = in.readString();
        description = in.readString();
        mac = in.readString();
        tag = in.readString();
        icon = in.readString();
        iconColor = in.readString();
        type = in.readString();
        nodeId = in.readString();
        technology = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        appVersion = in.readString();
    }
}
