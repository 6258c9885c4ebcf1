package v5;

import lombok.SneakyThrows;
import okio.BufferedSource;

/** Stands in for the minified name of okio.BufferedSource (okio 3.6); delegates to it. */
public class h_2 {
    final BufferedSource delegate;

    public h_2(BufferedSource delegate) {
        this.delegate = delegate;
    }

    // Callers declare only EOFException, as the minified library declared none.
    @SneakyThrows
    public String x(long limit) {
        return delegate.readUtf8LineStrict(limit);
    }
}
