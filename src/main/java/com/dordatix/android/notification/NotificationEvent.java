/*
 * Parcelable event that carries a NotificationData, an integer type, a tag, a sequence number and
 * a retry count. The receivers read the type to route the event and hand its data to the
 * dispatcher. Equality and hash use the data's key instead of the whole data object, together with
 * type, tag, sequence and retries. The parcel fields are written and read in one fixed order.
 */
package com.dordatix.android.notification;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotificationEvent implements Parcelable {

    private final NotificationData data;
    private final int type;
    private final String tag;

    private int sequence;
    private int retries;

    public static final Creator<NotificationEvent> CREATOR = new Creator<NotificationEvent>() {
        @Override
        public NotificationEvent createFromParcel(Parcel in) {
            return new NotificationEvent(in);
        }

        @Override
        public NotificationEvent[] newArray(int size) {
            return new NotificationEvent[size];
        }
    };

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public NotificationData getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationEvent event = (NotificationEvent) o;

        if (type != event.type) return false;
        if (sequence != event.sequence) return false;
        if (retries != event.retries) return false;
        // Only the data key is compared, so events whose data differ in title or extras but share
        // a key can be equal. Both data and tag must be non-null here.
        if (!data.getKey().equals(event.data.getKey())) return false;
        return tag.equals(event.tag);
    }

    @Override
    public int hashCode() {
        int result = data.getKey().hashCode();
        result = 31 * result + type;
        result = 31 * result + tag.hashCode();
        result = 31 * result + sequence;
        result = 31 * result + retries;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The data is nested as a Parcelable and read back with NotificationData's class loader.
        dest.writeParcelable(data, flags);
        dest.writeInt(type);
        dest.writeString(tag);
        dest.writeInt(sequence);
        dest.writeInt(retries);
    }

    private NotificationEvent(Parcel in) {
        data = in.readParcelable(NotificationData.class.getClassLoader());
        type = in.readInt();
        tag = in.readString();
        sequence = in.readInt();
        retries = in.readInt();
    }
}
