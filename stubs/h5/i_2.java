package h5;

import okhttp3.CipherSuite;

/** Stands in for the minified name of okhttp3.CipherSuite (OkHttp 4.12); holds the real suites. */
public final class i_2 {
    public static final i_2 Z0 = new i_2(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256);
    public static final i_2 d1 = new i_2(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256);
    public static final i_2 a1 = new i_2(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384);
    public static final i_2 e1 = new i_2(CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384);
    public static final i_2 k1 = new i_2(CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256);
    public static final i_2 j1 = new i_2(CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256);
    public static final i_2 K0 = new i_2(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA);
    public static final i_2 V0 = new i_2(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256);
    public static final i_2 A0 = new i_2(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA);
    public static final i_2 L0 = new i_2(CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA);
    public static final i_2 W0 = new i_2(CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384);
    public static final i_2 B0 = new i_2(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA);
    public static final i_2 i0 = new i_2(CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256);
    public static final i_2 j0 = new i_2(CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384);
    public static final i_2 G = new i_2(CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA);
    public static final i_2 K = new i_2(CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA);

    final CipherSuite delegate;

    private i_2(CipherSuite delegate) {
        this.delegate = delegate;
    }
}
