package h5;

import okhttp3.Headers;
import okhttp3.Request;

/** Stands in for the minified name of okhttp3.Request (OkHttp 4.12); delegates to it. */
public class B_2 {
    final Request delegate;

    B_2(Request delegate) {
        this.delegate = delegate;
    }

    public C_2 a() {
        return C_2.of(delegate.body());
    }

    public Headers e() {
        return delegate.headers();
    }

    public String h() {
        return delegate.method();
    }

    public a_2 i() {
        return new a_2(delegate.newBuilder());
    }

    public Object j() {
        return delegate.tag();
    }

    public w_2 l() {
        return new w_2(delegate.url());
    }

    /** Stands in for okhttp3.Request.Builder. */
    public static class a_2 {
        final Request.Builder delegate;

        public a_2() {
            this(new Request.Builder());
        }

        a_2(Request.Builder delegate) {
            this.delegate = delegate;
        }

        public a_2 r(w_2 url) {
            delegate.url(url.delegate);
            return this;
        }

        public a_2 s(String url) {
            delegate.url(url);
            return this;
        }

        public a_2 a(String name, String value) {
            delegate.addHeader(name, value);
            return this;
        }

        public a_2 g() {
            delegate.get();
            return this;
        }

        public a_2 n(C_2 body) {
            delegate.put(C_2.real(body));
            return this;
        }

        public a_2 m(C_2 body) {
            delegate.post(C_2.real(body));
            return this;
        }

        public a_2 d() {
            delegate.delete();
            return this;
        }

        public a_2 e(C_2 body) {
            delegate.delete(C_2.real(body));
            return this;
        }

        public a_2 h() {
            delegate.head();
            return this;
        }

        public a_2 l(C_2 body) {
            delegate.patch(C_2.real(body));
            return this;
        }

        public a_2 j(Headers headers) {
            delegate.headers(headers);
            return this;
        }

        public a_2 q(Object tag) {
            delegate.tag(tag);
            return this;
        }

        public B_2 b() {
            return new B_2(delegate.build());
        }
    }
}
