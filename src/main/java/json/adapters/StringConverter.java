/*
 * Reads JSON strings, and numbers too, as Java strings, and writes strings back. Both factory
 * methods return the one shared instance.
 */
package json.adapters;

import jsonstream.JsonReader;
import jsonstream.JsonToken;
import jsonstream.JsonWriter;

/**
 * Singleton, obtained through getInstance or create.
 */
public final class StringConverter extends JsonAdapterBase<String> {

	private static final StringConverter INSTANCE = new StringConverter();

	private StringConverter() {
	}

	public static StringConverter getInstance() {
		return INSTANCE;
	}

	public static StringConverter create() {
		return INSTANCE;
	}

	public JsonWriter write(String value, JsonWriter writer) {
		return writer.value(value);
	}

	public String read(JsonReader reader) {
		// A number comes back as its text, so 42 reads as "42". Objects, arrays and booleans are
		// skipped whole and read as null.
		JsonToken token = reader.peek();
		switch (token) {
		case NULL:
			reader.nextNull();
			return null;
		case STRING:
		case NUMBER:
			return reader.nextString();
		default:
			reader.skipValue();
			return null;
		}
	}

}
