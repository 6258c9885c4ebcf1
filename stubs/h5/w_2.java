package h5;

import okhttp3.HttpUrl;

/** Stands in for the minified name of okhttp3.HttpUrl (OkHttp 4.12); delegates to it. */
public final class w_2 {
    final HttpUrl delegate;

    w_2(HttpUrl delegate) {
        this.delegate = delegate;
    }

    public static w_2 l(String url) {
        return new w_2(HttpUrl.get(url));
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
