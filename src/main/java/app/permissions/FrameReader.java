package app.permissions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads OPEN frames, each ending with "##", from the link's input stream.
 */
public abstract class FrameReader {

    protected final InputStream stream;
    protected final MuxTransport client;

    protected FrameReader(InputStream stream, MuxTransport client) {
        this.stream = stream;
        this.client = client;
    }

    /**
     * Returns the next frame with its "##" end, or null at the end of the stream or on a read
     * error.
     */
    protected String readFrame() {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int previous = -1;
        try {
            for (int c = stream.read(); c >= 0; c = stream.read()) {
                frame.write(c);
                if (c == '#' && previous == '#') {
                    return frame.toString();
                }
                previous = c;
            }
        } catch (IOException e) {
            // the link is down
        }
        return null;
    }
}
