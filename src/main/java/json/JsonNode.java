package json;

import java.io.Writer;

/**
 * A value that writes itself as JSON; write failures are thrown as JsonIOException.
 */
public interface JsonNode {
    void writeTo(Writer writer);
}
