package json.adapters;

import jsonstream.JsonReader;
import jsonstream.JsonToken;
import jsonstream.JsonWriter;

/**
 * Singleton, obtained through getInstance.
 */
public final class IntegerAdapter extends JsonAdapterBase<Integer> {

	private static final IntegerAdapter INSTANCE = new IntegerAdapter();

	private IntegerAdapter() {
	}

	public static IntegerAdapter getInstance() {
		return INSTANCE;
	}

	public JsonWriter write(Integer value, JsonWriter writer) {
		// its ok not to proxy the native null thru
		return writeInteger(value, writer);
	}

	public Integer read(JsonReader reader) {
		JsonToken token = reader.peek();
		switch (token) {
		case NULL:
			reader.nextNull();
			return null;
		case NUMBER:
			try {
				// its ok not to proxy the native null thru
				return reader.nextInt();
			} catch (NumberFormatException e) {
				// A NumberFormatException from nextInt gives null instead of failing the whole
				// read.
				reader.skipValue();
				return null;
			}
		default:
			reader.skipValue();
			return null;
		}
	}

	public JsonWriter writeInteger(Integer value, JsonWriter writer) {
		return writer.value(value);
	}

}
