/*
 * Reads a header block line by line from h_2 and feeds each non-blank line to an okhttp
 * Headers.Builder until a blank line ends the block. readLine passes the remaining budget to
 * source.x and then deducts the length of the returned line. The budget lives on the reader, so
 * readHeaders and any direct readLine calls all draw from one shared limit.
 */
package app.headers;

import okhttp3.Headers;

import java.io.EOFException;

import v5.h_2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HeadersReader {

    /**
     * Limit passed to source.x on each read, shrinking as lines are returned.
     */
    private long bytesRemaining;
    private final h_2 source;

    public HeadersReader(h_2 source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.source = source;

        // 0x40000 is 262144, set once here and never reset between header blocks.
        this.bytesRemaining = 0x40000;
    }

    public final Headers readHeaders() throws EOFException {
        Headers.Builder headers = new Headers.Builder();

        while (true) {
            String line = readLine();

            // Lines before the blank one are handed to addLenient$okhttp in arrival order.
            if (line.length() == 0) {

                // A blank line ends the header block
                return headers.build();
            }

            headers.addLenient$okhttp(line);
        }
    }

    public final String readLine() throws EOFException {
        String readUtf8LineStrict = source.x(this.bytesRemaining);
        // Only the returned string's char count is deducted, so a 10-char line takes 262144 down
        // to 262134.
        this.bytesRemaining -= (long) readUtf8LineStrict.length();
        return readUtf8LineStrict;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
