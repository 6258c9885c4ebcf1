package network;

import h5.v_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

abstract class HeaderMapper {

    /**
     * A null map gives empty headers. Keys and values must be strings, or the casts throw.
     */
    static v_2 toHeaders(Map params) {
        v_2.a_2 builder = new v_2.a_2();
        if (params != null) {
            Set<Map.Entry<Object, Object>> set = params.entrySet();
            for (Map.Entry entry : set) {
                builder.a((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return builder.d();
    }

    /**
     * Copies by index into a HashMap, so with a repeated header name only the last value survives.
     */
    static Map toMap(v_2 headers) {
        Map map = new HashMap();
        if (headers != null) {
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                map.put(headers.d(i), headers.f(i));
            }
        }
        return map;
    }

}
