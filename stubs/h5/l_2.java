package h5;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.TlsVersion;

/** Stands in for the minified name of okhttp3.ConnectionSpec (OkHttp 4.12); delegates to it. */
public final class l_2 {
    public static final l_2 j = new l_2(ConnectionSpec.MODERN_TLS);
    public static final l_2 h = new l_2(ConnectionSpec.COMPATIBLE_TLS);

    final ConnectionSpec delegate;

    l_2(ConnectionSpec delegate) {
        this.delegate = delegate;
    }

    /** Stands in for okhttp3.ConnectionSpec.Builder. */
    public static final class a_2 {
        final ConnectionSpec.Builder delegate;

        public a_2(l_2 spec) {
            delegate = new ConnectionSpec.Builder(spec.delegate);
        }

        public l_2 a() {
            return new l_2(delegate.build());
        }

        public a_2 e(G_2... versions) {
            TlsVersion[] real = new TlsVersion[versions.length];
            for (int i = 0; i < versions.length; i++) {
                real[i] = TlsVersion.valueOf(versions[i].name());
            }
            delegate.tlsVersions(real);
            return this;
        }

        public a_2 b(i_2... suites) {
            CipherSuite[] real = new CipherSuite[suites.length];
            for (int i = 0; i < suites.length; i++) {
                real[i] = suites[i].delegate;
            }
            delegate.cipherSuites(real);
            return this;
        }
    }
}
