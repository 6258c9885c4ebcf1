package network;

import okhttp3.Headers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

abstract class HeaderMapper {

    /**
     * Converts between a raw header Map and okhttp Headers in both directions, treating null input
     * as empty.
     */
    static Headers toHeaders(Map params) {
        Headers.Builder builder = new Headers.Builder();
        if (params != null) {
            Set<Map.Entry<Object, Object>> set = params.entrySet();
            for (Map.Entry entry : set) {
                // Keys and values are cast to String, so a map holding other types throws
                // ClassCastException here.
                builder.add((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return builder.build();
    }

    static Map toMap(Headers headers) {
        Map map = new HashMap();
        if (headers != null) {
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                // A repeated header name keeps only its last value because each put replaces the
                // earlier one. For example, two Set-Cookie lines end up as one entry.
                map.put(headers.name(i), headers.value(i));
            }
        }
        return map;
    }

}
