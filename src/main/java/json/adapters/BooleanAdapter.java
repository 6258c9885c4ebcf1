package json.adapters;

import jsonstream.JsonReader;
import jsonstream.JsonToken;
import jsonstream.JsonWriter;

/**
 * Singleton, obtained through getInstance.
 */
public final class BooleanAdapter extends JsonAdapterBase<Boolean> {

	private static final BooleanAdapter INSTANCE = new BooleanAdapter();

	private BooleanAdapter() {
	}

	public static BooleanAdapter getInstance() {
		return INSTANCE;
	}

	public JsonWriter write(Boolean value, JsonWriter writer) {
		// its ok not to proxy the native null thru
		return writeBoolean(value, writer);
	}

	public Boolean read(JsonReader reader) {
		JsonToken token = reader.peek();
		switch (token) {
		case NULL:
			reader.nextNull();
			return null;
		case BOOLEAN:
			// its ok not to proxy the native null thru
			return reader.nextBoolean();
		// Any other token, such as a string "true", is skipped and reads as null instead of
		// failing.
		default:
			reader.skipValue();
			return null;
		}
	}

	public JsonWriter writeBoolean(Boolean value, JsonWriter writer) {
		return writer.value(value);
	}

}
