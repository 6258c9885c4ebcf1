/*
 * Lets arbitrary objects be written as JSON. writeObject wraps the value and an optional
 * serialization context in an ObjectValue node and writes it through the base writer. When that
 * write fails with a JsonIOException caused by an IOException, the IOException itself is rethrown,
 * so callers get the checked error this method declares.
 */
package jsonwriter;

import json.JsonNode;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSerializationContext;

import json.JsonWriterBase;

import java.io.IOException;
import java.io.Writer;

public class JsonObjectWriter extends JsonWriterBase {
    public JsonObjectWriter(Writer writer) {
        super(writer);
    }

    @Override
    public void write(JsonNode node) throws IOException {
        super.write(node);
    }

    public void writeObject(Object obj) throws IOException {
        // Writes with no serialization context.
        writeObjectWithContext(obj, null);
    }

    public void writeObjectWithContext(Object obj, JsonSerializationContext context) throws IOException {
        try {
            super.write(new ObjectValue(obj, context));
        } catch (JsonIOException e) {
            // Unwrap I/O failures wrapped by the base writer
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw e;
        }
    }
}
