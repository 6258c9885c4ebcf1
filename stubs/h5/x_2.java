package h5;

import lombok.SneakyThrows;
import okhttp3.Interceptor;
import okhttp3.Request;

/** Stands in for the minified name of okhttp3.Interceptor (OkHttp 4.12). */
public interface x_2 {
    D_2 a(a_2 chain);

    /** Stands in for okhttp3.Interceptor.Chain; delegates to it. */
    final class a_2 {
        final Interceptor.Chain delegate;

        a_2(Interceptor.Chain delegate) {
            this.delegate = delegate;
        }

        public Request a() {
            return delegate.request();
        }

        // Callers declare no IOException, as the minified library declared none.
        @SneakyThrows
        public D_2 b(Request request) {
            return new D_2(delegate.proceed(request));
        }

        public Object c() {
            return delegate.connection();
        }
    }
}
