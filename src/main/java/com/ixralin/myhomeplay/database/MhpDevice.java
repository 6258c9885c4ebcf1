/*
 * Holds one device record as mutable fields, with ids starting at -1 and text at the empty string,
 * and passes it between Android components as a Parcelable. A Parcel carries values by position
 * only, so writeToParcel and the private Parcel constructor must stay in lockstep. CREATOR hands
 * an incoming Parcel to that constructor, which reads the fields back in the order they were
 * written. equals and hashCode look only at plantId, cid, deviceAddr and deviceDev, so two
 * instances that share those four values match in sets and maps whatever their other fields hold.
 */
package com.ixralin.myhomeplay.database;

import android.os.Parcel;
import android.os.Parcelable;

public class MhpDevice implements Parcelable {

    /**
     * Each id starts at -1, so a freshly built device reports -1 until a setter or the Parcel
     * constructor fills it.
     */
    private long
            dbIdx = -1,
            plantId = -1,
            cid = -1,
            uii = -1;
    private String
            deviceId = "",
            description = "",
            name = "",
            icon = "",
            iconColor = "";
    private String
            deviceAddr = "",
            deviceDev = "",
            type = "",
            technology = "",
            hwVersion = "",
            fwVersion = "";

    public long getDbIdx() {
        return dbIdx;
    }
    public long getPlantId() {
        return plantId;
    }
    public long getCid() {
        return cid;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public long getUii() {
        return uii;
    }
    public String getDescription() {
        return description;
    }
    public String getName() {
        return name;
    }
    public String getIcon() {
        return icon;
    }
    public String getIconColor() {
        return iconColor;
    }
    public String getDeviceAddr() {
        return deviceAddr;
    }
    public String getDeviceDev() {
        return deviceDev;
    }
    public String getType() {
        return type;
    }
    public String getTechnology() {
        return technology;
    }
    public String getHwVersion() {
        return hwVersion;
    }
    public String getFwVersion() {
        return fwVersion;
    }

    public void setDbIdx(long dbIdx) {
        this.dbIdx = dbIdx;
    }
    public void setPlantId(long plantId) {
        this.plantId = plantId;
    }
    public void setCid(long cid) {
        this.cid = cid;
    }
    public void setDeviceId(String id) {
        this.deviceId = id;;
    }
    public void setUii(long uii) {
        this.uii = uii;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }
    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }
    public void setDeviceDev(String deviceDev) {
        this.deviceDev = deviceDev;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setTechnology(String technology) {
        this.technology = technology;
    }
    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }
    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == this) {
            result = true;
        } else {
            if (obj instanceof MhpDevice) {
                MhpDevice mhpObj = (MhpDevice) obj;
                // Identity is the plant, the cid and the address pair. dbIdx, deviceId, uii, the
                // names and the versions are ignored, so the same device loaded twice with
                // different dbIdx values still compares equal.
                if (mhpObj.getPlantId() == this.plantId &&
                    mhpObj.getCid() == this.cid &&
                    mhpObj.getDeviceAddr().equals(this.deviceAddr) &&
                    mhpObj.getDeviceDev().equals(this.deviceDev)) {
                    result = true;
                }
            }
        }
        return result;
    }
    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low halves. With the default -1, -1
        // ^ (-1 >>> 32) is 0xFFFFFFFF00000000, which casts to 0. The 31-multiplier chain then
        // mixes the same four fields that equals compares, so equal objects get equal hashes; a
        // null string adds 0.
        int result = (int) (plantId ^ (plantId >>> 32));
        result = 31 * result + (int) (cid ^ (cid >>> 32));
        result = 31 * result + (deviceAddr != null ? deviceAddr.hashCode() : 0);
        result = 31 * result + (deviceDev != null ? deviceDev.hashCode() : 0);
        return result;
    }
    @Override
    public String toString() {
        String stringData =
             " dbIdx: " + dbIdx +
             " plantId: " + plantId +
             " cid: " + cid +
             " id: " + deviceId +
             " uii: " + uii +
             " description: " + description +
             " name: " + name +
             " icon: " + icon +
             " iconColor: " + iconColor +
             " deviceAddr: " + deviceAddr +
             " deviceDev: " + deviceDev +
             " type: " + type +
             " tecnology: " + technology +
             " hwVersion: " + hwVersion +
             " fwVersion: " + fwVersion;
        return "Device:" + stringData;
    }

    // Parcealable interface definition
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. Longs and strings are interleaved, so moving or
        // adding a write without the matching read in the Parcel constructor shifts every later
        // value.
        dest.writeLong(dbIdx);
        dest.writeLong(plantId);
        dest.writeLong(cid);
        dest.writeString(deviceId);
        dest.writeLong(uii);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(iconColor);
        dest.writeString(deviceAddr);
        dest.writeString(deviceDev);
        dest.writeString(type);
        dest.writeString(technology);
        dest.writeString(hwVersion);
        dest.writeString(fwVersion);
    }
    /**
     * Android finds this static field by name to rebuild instances from a Parcel. createFromParcel
     * delegates to the private constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<MhpDevice> CREATOR =
            new Parcelable.Creator<MhpDevice>() {
                public MhpDevice createFromParcel(Parcel in) {
                    return new MhpDevice(in);
                }
                @Override
                public MhpDevice[] newArray(int size) {
                    return new MhpDevice[size];
                }
            };
    private MhpDevice(Parcel in) {
        // NOTE: have to read in the same order we wrote to the parcel
        dbIdx = in.readLong();
        plantId = in.readLong();
        cid = in.readLong();
        deviceId = in.readString();
        uii = in.readLong();
        description = in.readString();
        name = in.readString();
        icon = in.readString();
        iconColor = in.readString();
        deviceAddr = in.readString();
        deviceDev = in.readString();
        type = in.readString();
        technology = in.readString();
        hwVersion = in.readString();
        fwVersion = in.readString();
    }
    /**
     * Leaves every field at its default, for building a device one field at a time through the
     * setters.
     */
    public MhpDevice() {}
}
