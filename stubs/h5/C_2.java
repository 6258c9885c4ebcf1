package h5;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** Stands in for the minified name of okhttp3.RequestBody (OkHttp 4.12); delegates to it. */
public class C_2 {
    final RequestBody delegate;

    C_2(RequestBody delegate) {
        this.delegate = delegate;
    }

    static C_2 of(RequestBody body) {
        return body == null ? null : new C_2(body);
    }

    static RequestBody real(C_2 body) {
        return body == null ? null : body.delegate;
    }

    public long a() throws IOException {
        return delegate.contentLength();
    }

    public MediaType b() {
        return delegate.contentType();
    }

    public void g(BufferedSink sink) throws IOException {
        delegate.writeTo(sink);
    }

    public static C_2 d(MediaType type, byte[] content) {
        return new C_2(RequestBody.create(content, type));
    }
}
