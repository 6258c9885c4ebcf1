package h5;

import okhttp3.FormBody;

/** Stands in for the minified name of okhttp3.FormBody (OkHttp 4.12); delegates to it. */
public final class t_2 extends C_2 {

    t_2(FormBody delegate) {
        super(delegate);
    }

    /** Stands in for okhttp3.FormBody.Builder. */
    public static final class a_2 {
        final FormBody.Builder delegate = new FormBody.Builder();

        public a_2 a(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        public t_2 b() {
            return new t_2(delegate.build());
        }
    }
}
