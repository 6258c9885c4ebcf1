package h5;

import okhttp3.Headers;

/** Stands in for the minified name of okhttp3.Headers (OkHttp 4.12); delegates to it. */
public final class v_2 {
    final Headers delegate;

    v_2(Headers delegate) {
        this.delegate = delegate;
    }

    public int size() {
        return delegate.size();
    }

    public String d(int index) {
        return delegate.name(index);
    }

    public String f(int index) {
        return delegate.value(index);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    /** Stands in for okhttp3.Headers.Builder. */
    public static final class a_2 {
        final Headers.Builder delegate = new Headers.Builder();

        public a_2 a(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        public a_2 b(String line) {
            delegate.addLenient$okhttp(line);
            return this;
        }

        public v_2 d() {
            return new v_2(delegate.build());
        }
    }
}
