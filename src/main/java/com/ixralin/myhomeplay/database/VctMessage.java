/*
 * Models an answering machine message (plant, message id, media type, timestamp and watched flag)
 * and parses such messages from a semicolon-separated text reply. parseStatus reads the leading
 * status part of a reply to tell whether a new message is flagged, and parseMessages turns the
 * remaining parts into VctMessage objects. Both log through GraylogClient and catch their own
 * exceptions, so callers get an empty list or false instead of an error. Instances also travel
 * between Android components as a Parcelable, with equals and hashCode keyed on plantId,
 * messageId, timestamp and mediaType.
 */
package com.ixralin.myhomeplay.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.GraylogClient;

public class VctMessage implements Parcelable {
    private long     plantId = -1;
    private long     messageId = -1;
    private long     mediaType = -1;
    private String      timestamp = null;
    private boolean     watched = false;;

    /**
     * Each record after the first ';' is split on '|' into id, media type, timestamp and watched
     * flag. For "S;12|1|t1|1;13|2|t2|0" the result is two messages: id 12, type 1, watched; and id
     * 13, type 2, not watched. plantId is not set here and stays -1.
     */
    public static ArrayList parseMessages(String message) {
        GraylogClient.debug("VctMessage", message);
        ArrayList<VctMessage> mvct = new ArrayList<VctMessage>();

        // A null message ends parsing and an empty list is returned. A malformed record, such as
        // one with fewer than four fields, is logged and skipped, and parsing goes on.
        try {
            // First item is the status string
            List<String> tokens = Arrays.asList(message.split(";"));
            // Build a list of VctMessage object
            for (String token : tokens.subList(1, tokens.size())) {
                try {
                VctMessage vct = new VctMessage();
                // String.split drops trailing empty fields, so a record like "12|1|t1|" yields
                // three fields and is skipped when fields[3] is read.
                String[] fields = token.split("\\|");

                // The id must fit in an int. A larger value throws NumberFormatException, which
                // skips that record.
                int msgId = Integer.parseInt(fields[0]);
                long mediaType = Long.valueOf(fields[1]);
                vct.setMessageId(msgId);
                vct.setMediaType(mediaType);
                vct.setTimestamp(fields[2]);
                // Only the exact text "1" marks a message watched; "0", "true" or anything else
                // gives false.
                if (fields[3].equals("1")) {
                    vct.setWatched(true);
                } else {
                    vct.setWatched(false);
                }
                mvct.add(vct);
                } catch (Exception e) {
                    GraylogClient.error("VctMessage", "ParseMessages record exception: " + e);
                }
            }
        } catch (Exception e) {
            GraylogClient.error("VctMessage", "ParseMessages exception: " + e);
        }
        return mvct;
    }

    /**
     * The part before the first ';' is split on '*', and the fifth piece decides the result:
     * "a*b*c*d*1" returns true and "a*b*c*d*0" returns false. Fewer than five pieces lands in the
     * catch and returns false. That includes "a*b*c*d*", because split drops the trailing empty
     * piece, and it includes a null message.
     */
    public static boolean parseStatus(String message) {
        GraylogClient.debug("VctMessage", "ParseStatus message: " + message);
        boolean newMsg = false;
        try {
            // First item is the status string
            List<String> tokens = Arrays.asList(message.split(";"));
            String list = tokens.get(0);
            String[] fields = list.split("\\*");
            for (String field : fields) {
                GraylogClient.verbose("VctMessage", "ParseStatus parts: " + field);
            }
            if (fields[4].equals("1")) {
                newMsg = true;
            }
        } catch (Exception e) {
            GraylogClient.error("VctMessage", "ParseStatus exception: " + e);
        }
        return newMsg;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getMediaType() {
        return mediaType;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == this) {
            result = true;
        } else {
            if (obj instanceof VctMessage) {
                VctMessage mhpObj = (VctMessage) obj;
                // Uses the same four fields as hashCode. watched is left out, so marking a message
                // watched does not change its identity in a set.
                if (mhpObj.getPlantId() == this.plantId &&
                        mhpObj.getMessageId() == this.messageId &&
                        mhpObj.getTimestamp().equals(this.timestamp) &&
                        mhpObj.getMediaType() == this.mediaType) {
                    result = true;
                }
            }
        }
        return result;
    }
    @Override
    public int hashCode() {
        int result = (int) (plantId ^ (plantId >>> 32));
        result = 31 * result + (int) (messageId ^ (messageId >>> 32));
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (int) (mediaType ^ (mediaType >>> 32));
        return result;
    }

     public long getPlantId() {
        return plantId;
    }
    
    public String getTimestamp() {
        return timestamp;
    }
    public boolean getWatched() {
        return watched;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMediaType(long type) {
        this.mediaType = type;
    }
    
    public void setPlantId(long plantId) {
        this.plantId = plantId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public VctMessage() {
    }
    @Override
    public String toString() {
        String stringData =
            " plantId: " + plantId +
            " id: " + messageId +
            " media type: " + mediaType +
            " timestamp: " + getTimestamp() +
            " watched: " + getWatched();
        return "Answering Machine Message:" + stringData;
    }
    // Parcelable interface definition
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five values in the order plantId, messageId, mediaType, timestamp, then watched
        // as 1 or 0. The constructor below reads them back in that order.
        dest.writeLong(plantId);
        dest.writeLong(messageId);
        dest.writeLong(mediaType);
        dest.writeString(getTimestamp().toString());
        dest.writeInt(getWatched() ? 1 : 0);    }
    public static final Parcelable.Creator<VctMessage> CREATOR =
            new Parcelable.Creator<VctMessage>() {
                @Override
                public VctMessage createFromParcel(Parcel in) {
                    return new VctMessage(in);
                }
                @Override
                public VctMessage[] newArray(int size) {
                    return new VctMessage[size];
                }
            };
    private VctMessage(Parcel in) {
        // NOTE: have to read in the same order we wrote to the parcel
        plantId = in.readLong();
        messageId = in.readLong();
        mediaType = in.readLong();
        timestamp = in.readString();
        watched = in.readInt() == 1;
    }
}
