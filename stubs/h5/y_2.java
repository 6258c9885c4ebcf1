package h5;

import okhttp3.MediaType;

/** Stands in for the minified name of okhttp3.MediaType (OkHttp 4.12); delegates to it. */
public final class y_2 {
    final MediaType delegate;

    y_2(MediaType delegate) {
        this.delegate = delegate;
    }

    static y_2 of(MediaType type) {
        return type == null ? null : new y_2(type);
    }

    static MediaType real(y_2 type) {
        return type == null ? null : type.delegate;
    }

    public static y_2 f(String type) {
        return new y_2(MediaType.get(type));
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
