/*
 * Maps JSON values to constants of a ValueHolder type by comparing each constant's value() with
 * what was read, and falls back to a default constant. The default's value type decides how JSON
 * numbers are read.
 */
package json.adapters;

import jsonstream.JsonReader;
import jsonstream.JsonWriter;

public class EnumAdapter<E extends ValueHolder> extends JsonAdapterBase<E> {

	private final E[] values;
	private final E defaultValue;
	private final Class valueType;

	public EnumAdapter(E[] enums, E defaultEnum) {
		this.values = enums;
		this.defaultValue = defaultEnum;
		// defaultEnum and its value must be non-null; the value's class picks nextInt, nextLong or
		// nextDouble for numbers.
		this.valueType = defaultEnum.value().getClass();
	}

	public JsonWriter write(E value, JsonWriter writer) {
		// its ok not to proxy the native null thru
		return writeValue(value, writer);
	}

	public E read(JsonReader reader) {
		Object readValue = null;
		switch (reader.peek()) {
		case STRING:
			readValue = reader.nextString();
			break;
		case NULL:
			reader.nextNull();
			return defaultValue;
		case NUMBER:
			try {
				if (valueType.equals(Integer.class)) {
					readValue = reader.nextInt();
				} else if (valueType.equals(Long.class)) {
					readValue = reader.nextLong();
				} else if (valueType.equals(Double.class)) {
					readValue = reader.nextDouble();
				} else {
					// For a String or other value type, a number can't match, so it is skipped,
					// readValue stays null and the default is returned.
					reader.skipValue();
				}
			} catch (NumberFormatException e) {
				reader.skipValue();
				return defaultValue;
			}
			break;
		default:
			reader.skipValue();
			break;
		}

		if (readValue != null) {
			for (int i = 0; i < values.length; i++) {
				// equals is type-sensitive: a JSON 2 read as Integer matches only a constant whose
				// value is Integer 2, not Long 2.
				if (values[i].value().equals(readValue)) {
					return values[i];
				}
			}
		}
		return defaultValue;
	}

	public JsonWriter writeValue(ValueHolder enumHolder, JsonWriter writer) {
		Object value = enumHolder.value();
		// Values of any type other than these four produce no output.
		if (value instanceof Integer) {
			writer.value(((Integer) value).intValue());
		} else if (value instanceof String) {
			writer.value((String) value);
		} else if (value instanceof Long) {
			writer.value((Long) value);
		} else if (value instanceof Double) {
			writer.value((Double) value);
		}
		return writer;
	}

}
