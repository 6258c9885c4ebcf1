/*
 * Maps a JSON object onto a built object through a table of named field entries, each with a
 * handler, a binding and an optional default. Subclasses register fields through the add methods.
 * read creates a fresh instance and sets each registered key through its binding. It then fills
 * defaults for missing keys in validateKeys and returns build's result. write emits each non-null
 * field through its binding. Only registered keys are read or written.
 */
package json.adapters;

import com.google.common.collect.FluentIterable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsonstream.JsonReader;
import jsonstream.JsonToken;
import jsonstream.JsonWriter;

import logging.ErrorLogger;

import lombok.SneakyThrows;

public abstract class ReflectiveObjectAdapter<B, T> extends JsonAdapterBase<T> {

	private class FieldEntry {
		private final JsonField info;
		private final JsonTypeHandler adapter;
		private final FieldBinding binding;
		private final Object value;

		FieldEntry(JsonField info, JsonTypeHandler adapter, FieldBinding binding, Object value) {
			this.info = info;
			this.adapter = adapter;
			this.binding = binding;
			this.value = value;
			
		}
		public Object getValue() {
			return value;
		}

		public JsonTypeHandler getAdapter() {
			return adapter;
		}

		JsonField getInfo() {
			return info;
		}

		FieldBinding getBinding() {
			return binding;
		}
	}

	/**
	 * Keyed by JSON name; registering a name twice replaces the earlier entry.
	 */
	private HashMap<String, FieldEntry> entries;
	private Class<T> type;
	/**
	 * Turns true once any field is registered with a non-null default and is never reset; it gates
	 * validateKeys.
	 */
	private boolean hasDefaultValue = false;


	public ReflectiveObjectAdapter(Class<T> type) {
		this.type = type;
		this.entries = new HashMap<String, FieldEntry>();

	}

	private FieldEntry getEntry(String fieldName) {
		return entries.get(fieldName);
	}

	@SneakyThrows
	private void validateKeys(Object instance, List<String> readKeys) {

		if (hasDefaultValue && !entries.isEmpty()) {
			List<String> invalidKey = new ArrayList<String>();
			for (String id : entries.keySet()) {
				FieldEntry e = entries.get(id);
				if (e.value != null && !readKeys.contains(id)) { // not visited key & has default value
					invalidKey.add(id);
					try {
						e.binding.set(instance, e.value, e.info);
					} catch (Exception exc) {
						throw new IOException("not parsed keys, Bad stocker", exc); // not filtered excetpion, throw it
					}
				}
			}

			if (!invalidKey.isEmpty()) {
				ErrorLogger.logException(new IllegalStateException("parsing-keys not in json (but should be) : " + FluentIterable.from(invalidKey).toString()));
			}
		}
	}

	@SneakyThrows
	public JsonWriter write(T value, JsonWriter writer) {

		writer.beginObject();
		// Entries come out in HashMap order, which need not match registration order.
		for (FieldEntry e : entries.values()) {
			try {
				JsonField info = e.getInfo();
				FieldBinding binding = e.getBinding();

				Object fieldValue = binding.get(value, info);
				// Null values are left out entirely instead of being written as JSON null.
				if (fieldValue != null) {
					writer.name(info.getName());
					e.getAdapter().write(fieldValue, writer);
				}
			} catch (Exception exc) {
				// Any getter or handler failure is logged and then rethrown as an IOException,
				// which ends the write.
				ErrorLogger.logException(exc);
				throw new IOException("Bad unstocker", exc); // not filtered excetpion, throw it
			}
		}

		return writer.endObject();
	}

	@SneakyThrows
	public T read(JsonReader reader) {
		// A JSON null is consumed and gives null without creating an instance.
		if (reader.peek() == JsonToken.NULL) {
			reader.skipValue();
			return null;
		}
		// The instance comes from newInstance before any field is read, and build turns it into
		// the result.
		Object instance = newInstance();
		reader.beginObject();
		String fieldName = null;

		List<String> readKeys = new ArrayList<String>();

		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			switch (token) {
			case NAME:
				// The name is kept until the next NAME token, so the value that follows is tied to
				// it.
				fieldName = reader.nextName();
				break;
			default:
				if (fieldName != null) { // named  & value
					// Found value for key
					readKeys.add(fieldName);

					FieldEntry entry = getEntry(fieldName);
					if (entry != null) {
						Object read = entry.getAdapter().read(reader);
						try {
							// A null read, such as a JSON null or a value the handler skips, sets
							// the entry's default, which is itself null if none was given.
							if (read == null) {
								entry.getBinding().set(instance, entry.getValue(), entry.getInfo());
							}  else {
								entry.getBinding().set(instance, read, entry.getInfo());
							}
						} catch (Exception exc) {
							throw new IOException("Bad stocker", exc); // not filtered excetpion, throw it
						}
					} else {// key found but no adapter defined
						reader.skipValue(); // consume the value in json tree
					}
				}
				break;
			}
		}

		reader.endObject();

		// Example: with entries a (default 5) and b, reading {"b":1,"c":2} sets b to 1 and skips c
		// in the loop; this call then sets a to 5 and logs a.
		validateKeys(instance, readKeys);

		try{
			return build(instance);
		} catch(Exception exc) { // a failed build is logged and yields null
			ErrorLogger.logException(exc);
			return null;
		}
		
	}

	// Creates the object the read field values are set on.
	protected abstract Object newInstance();

	// Turns the filled instance into the result of read.
	protected abstract T build(Object instance);

	protected void addField(JsonField obj, FieldBinding fieldBinding) {
		// Doesn't add default value.
		addFieldWithDefault(obj, fieldBinding, null);
	}

	protected void addFieldWithDefault(JsonField obj, FieldBinding fieldBinding, Object defaultValue) {

		this.hasDefaultValue = hasDefaultValue || defaultValue != null;

		// Uses the handler carried by the JsonField; the named and custom variants build a
		// JsonField from the given handler instead.
		FieldEntry fieldEntry = new FieldEntry(obj, obj.getHandler(), fieldBinding, defaultValue);
		entries.put(obj.getName(), fieldEntry);
	}

	/**
	 * Adds a field read and written through the given setter and getter,
	 * using the field's own handler.
	 */
	public void addAccessorField(JsonField obj, FieldSetter setter, CredentialCipher getter) {
		addAccessorFieldWithDefault(obj, setter, getter, null);
	}

	/**
	 * Same as {@link #addAccessorField}, with a value set when the key is missing
	 * or its value reads as null.
	 */
	public void addAccessorFieldWithDefault(JsonField obj, FieldSetter setter, CredentialCipher getter, Object defaultValue) {

		this.hasDefaultValue = hasDefaultValue || defaultValue != null;

		// The setter and getter are wrapped in a ConverterFieldBinding, so read and write treat
		// them like any other binding.
		FieldEntry fieldEntry = new FieldEntry(obj, obj.getHandler(), new ConverterFieldBinding(setter, getter), defaultValue);
		entries.put(obj.getName(), fieldEntry);
	}

    protected void addNamedField(String field_name, JsonTypeHandler typeAdapter, FieldBinding fieldBinding) {

        addNamedFieldWithDefault(field_name, typeAdapter, fieldBinding, null);
		
	}

	protected void addNamedFieldWithDefault(String field_name, JsonTypeHandler typeAdapter, FieldBinding fieldBinding, Object defaultValue) {

        this.hasDefaultValue = hasDefaultValue || defaultValue != null;

        JsonField obj = new JsonField(field_name, typeAdapter);
		FieldEntry fieldEntry = new FieldEntry(obj, typeAdapter, fieldBinding, defaultValue);
		entries.put(obj.getName(), fieldEntry);
	}

	public <V> void addCustomField(String jsonFieldName, JsonTypeHandler<V> typeAdapter, FieldSetter<B, V> setter, CredentialCipher<T, V> getter) {
		addCustomFieldWithDefault(jsonFieldName, typeAdapter, setter, getter, null);
	}

	public void addCustomFieldWithDefault(String jsonFieldName, JsonTypeHandler typeAdapter, FieldSetter setter, CredentialCipher getter, Object defaultValue) {

        this.hasDefaultValue = hasDefaultValue || defaultValue != null;

		JsonField info = new JsonField(jsonFieldName, typeAdapter);
		FieldEntry fieldEntry = new FieldEntry(info, typeAdapter, new ConverterFieldBinding(setter, getter), defaultValue);
		entries.put(jsonFieldName, fieldEntry);
	}
}
