/*
 * Gson type adapter that stores a java.sql.Timestamp as its epoch-millisecond long and writes a
 * null Timestamp as JSON null.
 */
package com.dordatix.android.marketingmessaging;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.sql.Timestamp;

public class TimestampTypeAdapter extends TypeAdapter<Timestamp> {

    @Override
    public void write(JsonWriter out, Timestamp value) throws IOException {
        writeTimestamp(out, value);
    }

    @Override
    public Timestamp read(JsonReader in) throws IOException {
        if(in != null) {
            // Reads the next token as a long; for example, 1500 becomes a Timestamp 1.5 seconds
            // after the epoch.
            return new Timestamp(in.nextLong());
        }
        return null;
    }

    public void writeTimestamp(JsonWriter out, Timestamp value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.getTime());
        }
    }

}
