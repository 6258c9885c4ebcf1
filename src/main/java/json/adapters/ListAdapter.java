/*
 * Reads and writes a JSON array as an ImmutableList, handing each element to elementAdapter.
 */
package json.adapters;

import com.google.common.collect.ImmutableList;

import jsonstream.JsonReader;
import jsonstream.JsonToken;
import jsonstream.JsonWriter;

public class ListAdapter<E> implements JsonTypeHandler<ImmutableList> {

	private final JsonTypeHandler elementAdapter;
	private final Object defaultValue;

	public ListAdapter(JsonTypeHandler<E> elementAdapter) {
		this.elementAdapter = elementAdapter;
		defaultValue = null;
	}

	@Override
	public JsonWriter write(ImmutableList value, JsonWriter writer) {
		return writeList(value, writer);
	}

	@Override
	public ImmutableList read(JsonReader reader) {
		// A JSON null gives null, and any non-array value is skipped and also gives null.
		JsonToken token = reader.peek();
		switch (token) {
		case NULL:
			reader.nextNull();
			return null;
		case BEGIN_ARRAY:
			// okay not null
			break;
		default:
			reader.skipValue();
			return null;
		}
		ImmutableList.Builder returnList = new ImmutableList.Builder();
		reader.beginArray();
		while (reader.hasNext()) {
			// elementAdapter must consume exactly one value per call, or hasNext never turns
			// false. Elements read as null are dropped because defaultValue is null: for example,
			// [1, null, 2] read through an integer adapter gives [1, 2].
			Object element = elementAdapter.read(reader);
			if (element != null) {
				returnList.add(element);
			} else if (defaultValue != null) {
				returnList.add(defaultValue);
			}
		}
		reader.endArray();
		return returnList.build();

	}

	public JsonWriter writeList(ImmutableList list, JsonWriter writer) {
		writer.beginArray();
		// list must be non-null; each element is written by elementAdapter in list order.
		for (Object element : list) {
			elementAdapter.write(element, writer);
		}
		return writer.endArray();

	}

}
