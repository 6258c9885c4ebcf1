/*
 * Wraps OkHttp's chain cleaner for a given trust manager in the app's own CertificateChainCleaner
 * type, and exposes one shared PlatformProvider through Companion.get.
 */
package app.platform;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import app.tls.CertificateChainCleaner;

/**
 * The platform's TLS helpers; the chain cleaner is OkHttp's.
 */
public class PlatformProvider {
    public static final PlatformProvider.Companion Companion = new PlatformProvider.Companion();
    private static final PlatformProvider PLATFORM = new PlatformProvider();

    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        // The OkHttp cleaner is built once for each call here. The returned adapter forwards every
        // clean call to it with the same chain and hostname and lets SSLPeerUnverifiedException
        // propagate.
        final okhttp3.internal.tls.CertificateChainCleaner cleaner = okhttp3.internal.tls.CertificateChainCleaner.Companion.get(trustManager);
        return new CertificateChainCleaner() {
            @Override
            public List clean(List chain, String hostname) throws SSLPeerUnverifiedException {
                return cleaner.clean(chain, hostname);
            }
        };
    }

    public static final class Companion {
        public PlatformProvider get() {
            return PLATFORM;
        }
    }
}
