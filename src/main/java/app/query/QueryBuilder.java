/*
 * Serialises a RequestParams map into one JSON object. Each key becomes a property name, and its
 * value goes through the JsonTypeHandler put under that key when there is one and the value is
 * non-null; otherwise it goes through writeValue. Adapters persist across write calls.
 */
package app.query;

import app.api.params.RequestBody;
import app.api.params.RequestParams;

import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import json.adapters.JsonTypeHandler;
import jsonstream.JsonWriter;

/**
 * Writes request parameters as one JSON object. A parameter with an adapter put under its name is
 * written by that adapter; the others are written as JSON strings, numbers, booleans, arrays or
 * null.
 */
public class QueryBuilder implements RequestBody {
    private final Map adapters = new HashMap();

    /**
     * write casts each adapter it uses to JsonTypeHandler, so any other object put here makes
     * write throw when its key appears.
     */
    public void put(String name, Object adapter) {
        adapters.put(name, adapter);
    }

    @Override
    public String write(RequestParams params) {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.beginObject();
        for (Iterator it = params.getParams().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            writer.name((String) entry.getKey());
            JsonTypeHandler adapter = (JsonTypeHandler) adapters.get(entry.getKey());
            if (adapter != null && entry.getValue() != null) {
                adapter.write(entry.getValue(), writer);
            } else {
                writeValue(entry.getValue(), writer);
            }
        }
        writer.endObject();
        return out.toString();
    }

    private static void writeValue(Object value, JsonWriter writer) {
        if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Collection) {
            writer.beginArray();
            // Elements recurse through writeValue only, so per-key adapters never apply inside a
            // collection.
            for (Object element : (Collection) value) {
                writeValue(element, writer);
            }
            writer.endArray();
        } else {
            // Anything that is not a Boolean, Number or Collection, such as a map or an Object[]
            // array, is written as its toString text.
            writer.value(value == null ? null : value.toString());
        }
    }
}
