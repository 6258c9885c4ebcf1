/*
 * Parcelable value object for one notification: a key, a dismissible flag, three texts, priority,
 * flags and an extras Bundle. equals compares every field, including each extras entry by value,
 * and hashCode combines the same fields, adding the extras entries in an order-independent way.
 * writeToParcel and the private parcel constructor must keep the same field order, since the
 * parcel is read back by position. The only constructor is private and is reached through CREATOR.
 */
package com.dordatix.android.notification;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public final class NotificationData implements Parcelable {

    /**
     * Must be non-null, because equals and hashCode call methods on it directly.
     */
    private final String key;
    private final boolean dismissible;
    private String title;
    private String body;
    private String subtitle;
    private int priority;
    private int flags;
    /**
     * Also assumed non-null by equals and hashCode.
     */
    protected final Bundle extras;

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationData that = (NotificationData) o;

        if (dismissible != that.dismissible) return false;
        if (flags != that.flags) return false;
        if (priority != that.priority) return false;
        if (!key.equals(that.key)) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (body != null ? !body.equals(that.body) : that.body != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;

        // The union of both key sets catches a key held by only one Bundle. A key mapped to null
        // in one Bundle and missing from the other still counts as equal, because get returns null
        // for both.
        Set<String> keys = new HashSet<>();
        keys.addAll(extras.keySet());
        keys.addAll(that.extras.keySet());
        for(String key : keys) {
            final Object value = extras.get(key);
            final Object other = that.extras.get(key);
            if(value == null && other != null) {
                return false;
            } else if(value != null && other == null) {
                return false;
            } else if (value != null && !value.equals(other)){
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals in its own order; the factor 31 makes each field's
        // position affect the result.
        int result = key.hashCode();
        result = 31 * result + (dismissible ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + flags;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + priority;
        // Order-independent over entries with non-null values, matching equals.
        int extrasHash = 0;
        for (String extraKey : extras.keySet()) {
            final Object value = extras.get(extraKey);
            if (value != null) {
                // Example: the single extra a=1 contributes "a".hashCode() ^ 1, which is 97 ^ 1 =
                // 96.
                extrasHash += extraKey.hashCode() ^ value.hashCode();
            }
        }
        result = 31 * result + extrasHash;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        // The boolean is written as the byte 1 or 0, and the constructor reads back true only for
        // 1.
        dest.writeByte((byte) (dismissible ? 1 : 0));
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(subtitle);
        dest.writeInt(priority);
        dest.writeInt(this.flags);
        dest.writeBundle(extras);
    }

    private NotificationData(Parcel in) {
        key = in.readString();
        dismissible = in.readByte() == 1;
        title = in.readString();
        body = in.readString();
        subtitle = in.readString();
        priority = in.readInt();
        flags = in.readInt();
        // This class's loader is passed so that Parcelable values inside the extras can be
        // unmarshalled.
        extras = in.readBundle(NotificationData.class.getClassLoader());
    }
}
