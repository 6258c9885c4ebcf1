package h5;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/** Stands in for the minified name of okhttp3.Response (OkHttp 4.12); delegates to it. */
public class D_2 {
    final Response delegate;

    D_2(Response delegate) {
        this.delegate = delegate;
    }

    public E_2 b() {
        return E_2.of(delegate.body());
    }

    public int k() {
        return delegate.code();
    }

    public String F() {
        return delegate.message();
    }

    public Headers B() {
        return delegate.headers();
    }

    public Request P() {
        return delegate.request();
    }

    public a_2 K() {
        return new a_2(delegate.newBuilder());
    }

    /** Stands in for okhttp3.Response.Builder. */
    public static class a_2 {
        final Response.Builder delegate;

        a_2(Response.Builder delegate) {
            this.delegate = delegate;
        }

        public a_2 r(Request request) {
            delegate.request(request);
            return this;
        }

        public a_2 g(int code) {
            delegate.code(code);
            return this;
        }

        public a_2 k(Headers headers) {
            delegate.headers(headers);
            return this;
        }

        /**
         * A null body throws NullPointerException here, while OkHttp's Response.Builder.body
         * accepts null.
         */
        public a_2 b(E_2 body) {
            delegate.body(body.delegate);
            return this;
        }

        public D_2 c() {
            return new D_2(delegate.build());
        }
    }
}
