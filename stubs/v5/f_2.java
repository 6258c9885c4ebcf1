package v5;

import okio.Buffer;

/** Stands in for the minified name of okio.Buffer (okio 3.6); delegates to it. */
public class f_2 {
    public final Buffer delegate = new Buffer();

    public String a0() {
        return delegate.readUtf8();
    }

    public byte[] o() {
        return delegate.readByteArray();
    }
}
