/*
 * Builds the Gson codec, with TimestampTypeAdapter for Timestamp fields; the store's cache and the
 * fetcher's network parsing both use it, so they read dates the same way.
 */
package com.dordatix.android.marketingmessaging;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Timestamp;

abstract class MessageJson {
    static Gson createCodec() {
        return new GsonBuilder()
                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .create();
    }
}
