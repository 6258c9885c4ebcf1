/*
 * Reads one value of type T from JSON and writes one back.
 */
package json.adapters;

import jsonstream.JsonReader;
import jsonstream.JsonWriter;

public interface JsonTypeHandler<T> {
	JsonWriter write(T value, JsonWriter writer);

	T read(JsonReader reader);

}
