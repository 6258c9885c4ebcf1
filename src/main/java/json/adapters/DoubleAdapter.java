package json.adapters;

import jsonstream.JsonReader;
import jsonstream.JsonToken;
import jsonstream.JsonWriter;

/**
 * Singleton, obtained through getInstance.
 */
public final class DoubleAdapter extends JsonAdapterBase<Double> {

	private static final DoubleAdapter INSTANCE = new DoubleAdapter();

	private DoubleAdapter() {
	}

	public static DoubleAdapter getInstance() {
		return INSTANCE;
	}

	public JsonWriter write(Double value, JsonWriter writer) {
		// its ok not to proxy the native null thru
		return writeDouble(value, writer);
	}

	public Double read(JsonReader reader) {
		JsonToken token = reader.peek();
		switch (token) {
		case NULL:
			reader.nextNull();
			return null;
		case NUMBER:
			// its ok not to proxy the native null thru
			return reader.nextDouble();
		// Any non-number token, such as a quoted number, is skipped and reads as null.
		default:
			reader.skipValue();
			return null;
		}
	}

	public JsonWriter writeDouble(Double value, JsonWriter writer) {
		return writer.value(value);
	}

}
