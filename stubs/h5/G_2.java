package h5;

/** Stands in for the minified name of okhttp3.TlsVersion (OkHttp 4.12), by constant name. */
public enum G_2 {
    TLS_1_3, TLS_1_2, TLS_1_1, TLS_1_0, SSL_3_0
}
