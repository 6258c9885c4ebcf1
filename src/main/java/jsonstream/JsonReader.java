/*
 * Each public method forwards one call to Gson's reader through call, which turns a thrown
 * IOException into UncheckedIOException, so callers need no throws clause. Malformed JSON comes
 * out the same way, because Gson reports it with an IOException subclass.
 */
package jsonstream;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

/**
 * Pull reader over Gson's stream reader; I/O and syntax errors come out unchecked, except from close.
 */
public class JsonReader {
	private final com.google.gson.stream.JsonReader in;

	public JsonReader(Reader reader) {
		in = new com.google.gson.stream.JsonReader(reader);
	}

	private interface Step<V> {
		V run() throws IOException;
	}

	private static <V> V call(Step<V> step) {
		try {
			return step.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public JsonToken peek() {
		// Maps Gson's token onto this package's JsonToken by constant name, so both enums must
		// keep the same names.
		return JsonToken.valueOf(call(in::peek).name());
	}

	public void nextNull() {
		// Steps that return nothing return null, only to fit the Step return type.
		call(() -> { in.nextNull(); return null; });
	}

	public boolean nextBoolean() {
		return call(in::nextBoolean);
	}

	public String nextString() {
		return call(in::nextString);
	}

	public String nextName() {
		return call(in::nextName);
	}

	public int nextInt() {
		return call(in::nextInt);
	}

	public long nextLong() {
		return call(in::nextLong);
	}

	public double nextDouble() {
		return call(in::nextDouble);
	}

	public boolean hasNext() {
		return call(in::hasNext);
	}

	public void skipValue() {
		call(() -> { in.skipValue(); return null; });
	}

	public void beginArray() {
		call(() -> { in.beginArray(); return null; });
	}

	public void endArray() {
		call(() -> { in.endArray(); return null; });
	}

	public void beginObject() {
		call(() -> { in.beginObject(); return null; });
	}

	public void endObject() {
		call(() -> { in.endObject(); return null; });
	}

	public void close() throws IOException {
		in.close();
	}
}
