/*
 * Pairs a JSON key name with the handler that reads and writes its value. equals and hashCode use
 * only the name, so two fields with the same name but different handlers are equal.
 */
package json.adapters;

import bundle.BundleKey;

public class JsonField implements BundleKey {
	private final String name;
	private final JsonTypeHandler handler;

	public JsonField(String name, JsonTypeHandler handler) {
		this(name, handler, null);
	}

	public JsonField(String name, JsonTypeHandler handler, FieldExtra extra) {
		this.name = name;
		this.handler = handler;
	}

	public String getName() {
		return name;
	}

	public JsonTypeHandler getHandler() {
		return handler;
	}

	public FieldExtra getExtra() {
		return null;
	}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			JsonField jsonField = (JsonField) o;

			return name.equals(jsonField.name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}
	}
