package h5;

import java.io.IOException;

import lombok.SneakyThrows;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Stands in for the minified name of okhttp3.Call (OkHttp 4.12); delegates to it. */
public final class e_2 {
    final Call delegate;

    e_2(Call delegate) {
        this.delegate = delegate;
    }

    // Callers declare no IOException, as the minified library declared none.
    @SneakyThrows
    public D_2 b() {
        return new D_2(delegate.execute());
    }

    public void k(f_2 callback) {
        delegate.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                callback.a(e_2.this, new D_2(response));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.b(e_2.this, e);
            }
        });
    }
}
