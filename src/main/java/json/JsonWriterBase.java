/*
 * Writes one JSON node to the held Writer per call and then flushes it, so each node reaches the
 * output before write returns.
 */
package json;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes JSON values to a Writer.
 */
public class JsonWriterBase {
    private final Writer writer;

    public JsonWriterBase(Writer writer) {
        this.writer = writer;
    }

    public void write(JsonNode node) throws IOException {
        node.writeTo(writer);
        writer.flush();
    }
}
