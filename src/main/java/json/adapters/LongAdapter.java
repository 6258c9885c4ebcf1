package json.adapters;

import jsonstream.JsonReader;
import jsonstream.JsonToken;
import jsonstream.JsonWriter;

/**
 * Singleton, obtained through getInstance.
 */
public final class LongAdapter extends JsonAdapterBase<Long> {

	private static final LongAdapter INSTANCE = new LongAdapter();

	private LongAdapter() {
	}

	public static LongAdapter getInstance() {
		return INSTANCE;
	}

	public JsonWriter write(Long value, JsonWriter writer) {
		// its ok not to proxy the native null thru
		return writeLong(value, writer);
	}

	public Long read(JsonReader reader) {
		JsonToken token = reader.peek();
		switch (token) {
		case NULL:
			reader.nextNull();
			return null;
		case NUMBER:
			try {
				// its ok not to proxy the native null thru
				return reader.nextLong();
			} catch (NumberFormatException e) {
				// A NumberFormatException from nextLong gives null instead of failing the whole
				// read.
				reader.skipValue();
				return null;
			}
		default:
			reader.skipValue();
			return null;
		}
	}

	public JsonWriter writeLong(Long value, JsonWriter writer) {
		return writer.value(value);
	}

}
