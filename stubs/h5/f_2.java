package h5;

/** Stands in for the minified name of okhttp3.Callback (OkHttp 4.12). */
public interface f_2 {
    void a(e_2 call, D_2 response);

    void b(e_2 call, java.io.IOException e);
}
