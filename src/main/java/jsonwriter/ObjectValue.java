package jsonwriter;

import com.google.gson.Gson;
import com.google.gson.JsonSerializationContext;

import java.io.Writer;

import json.JsonNode;

/**
 * An object written through Gson, or through the given serialization context when there is one.
 */
class ObjectValue implements JsonNode {
    private final Object value;
    private final JsonSerializationContext context;

    ObjectValue(Object value, JsonSerializationContext context) {
        this.value = value;
        this.context = context;
    }

    @Override
    public void writeTo(Writer writer) {
        new Gson().toJson(context != null ? context.serialize(value) : value, writer);
    }
}
