package h5;

import java.io.InputStream;

import lombok.SneakyThrows;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** Stands in for the minified name of okhttp3.ResponseBody (OkHttp 4.12); delegates to it. */
public class E_2 {
    final ResponseBody delegate;

    E_2(ResponseBody delegate) {
        this.delegate = delegate;
    }

    static E_2 of(ResponseBody body) {
        return body == null ? null : new E_2(body);
    }

    public long d() {
        return delegate.contentLength();
    }

    public MediaType g() {
        return delegate.contentType();
    }

    public InputStream b() {
        return delegate.byteStream();
    }

    // Callers declare no IOException, as the minified library declared none.
    @SneakyThrows
    public byte[] c() {
        return delegate.bytes();
    }

    public static E_2 k(MediaType type, byte[] content) {
        return new E_2(ResponseBody.create(content, type));
    }
}
