package responses;

import json.adapters.JsonTypeHandler;
import jsonstream.JsonReader;
import jsonstream.JsonWriter;

/**
 * Body handler of the replies that carry nothing but their status: the body is skipped and reads
 * as null.
 */
public final class DefaultResponseParser implements JsonTypeHandler<Object> {

    private static final DefaultResponseParser INSTANCE = new DefaultResponseParser();

    private DefaultResponseParser() {
    }

    public static DefaultResponseParser create() {
        return INSTANCE;
    }

    @Override
    public JsonWriter write(Object value, JsonWriter writer) {
        return writer.value((String) null);
    }

    @Override
    public Object read(JsonReader reader) {
        reader.skipValue();
        return null;
    }
}
