/*
 * Each method forwards one write to Gson's writer through call. call rethrows IOException as
 * UncheckedIOException and returns this writer, so writes chain, as in
 * beginObject().name("a").value(1).endObject().
 */
package jsonstream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * Push writer over Gson's stream writer; every call returns this writer and I/O errors come out
 * unchecked.
 */
public class JsonWriter {
	private final com.google.gson.stream.JsonWriter out;

	public JsonWriter(Writer writer) {
		out = new com.google.gson.stream.JsonWriter(writer);
	}

	private interface Step {
		void run() throws IOException;
	}

	private JsonWriter call(Step step) {
		try {
			step.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public JsonWriter value(String value) {
		// The String, Boolean and Number overloads each pass a null straight to Gson, which writes
		// it as a JSON null.
		return call(() -> out.value(value));
	}

	public JsonWriter value(Boolean value) {
		return call(() -> out.value(value));
	}

	public JsonWriter value(Number value) {
		return call(() -> out.value(value));
	}

	public JsonWriter name(String name) {
		return call(() -> out.name(name));
	}

	public JsonWriter beginArray() {
		return call(out::beginArray);
	}

	public JsonWriter endArray() {
		return call(out::endArray);
	}

	public JsonWriter beginObject() {
		return call(out::beginObject);
	}

	public JsonWriter endObject() {
		return call(out::endObject);
	}
}
