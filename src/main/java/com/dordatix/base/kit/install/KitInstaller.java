/*
 * Parcelable holder for an install step number, install flags and two Intents, a main one and a
 * fallback. Values are written and read in one fixed order: the two ints, then the two Intents.
 * Equality compares the Intents with filterEquals, so Intents that differ only in extras count as
 * the same.
 */
package com.dordatix.base.kit.install;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class KitInstaller implements Parcelable {
    private int installStep;
    private int installFlags;
    private Intent installIntent;
    private Intent fallbackIntent;

    public KitInstaller(Parcel in) {
        installStep = in.readInt();
        installFlags = in.readInt();
        // Intent's class loader is passed so readParcelable can rebuild the Intent; a null Intent
        // written out comes back null, which equals and hashCode both handle.
        installIntent = in.readParcelable(Intent.class.getClassLoader());
        fallbackIntent = in.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public boolean equals(final Object that) {
        if (this == that)
            return true;
        if (!(that instanceof KitInstaller))
            return false;

        KitInstaller installer = (KitInstaller) that;

        if (installStep != installer.installStep)
            return false;
        if (installFlags != installer.installFlags)
            return false;
        if (installIntent != null ? !installIntent.filterEquals(installer.installIntent) : installer.installIntent != null)
            return false;
        return fallbackIntent != null ? fallbackIntent.filterEquals(installer.fallbackIntent) : installer.fallbackIntent == null;
    }

    @Override
    public int hashCode() {
        int result = installStep;
        result = 31 * result + installFlags;
        // filterHashCode keeps the hash consistent with the filterEquals check in equals; a null
        // Intent contributes 0.
        result = 31 * result + (installIntent != null ? installIntent.filterHashCode() : 0);
        result = 31 * result + (fallbackIntent != null ? fallbackIntent.filterHashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(installStep);
        dest.writeInt(installFlags);
        dest.writeParcelable(installIntent, 0);
        dest.writeParcelable(fallbackIntent, 0);
    }

    public static final Parcelable.Creator<KitInstaller> CREATOR = new Parcelable.Creator<KitInstaller>() {
        @Override
        public KitInstaller createFromParcel(Parcel in) {
            return new KitInstaller(in);
        }

        @Override
        public KitInstaller[] newArray(int size) {
            return new KitInstaller[size];
        }
    };
}
