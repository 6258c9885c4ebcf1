package app.tls;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import app.platform.PlatformProvider;

/**
 * Abstract cleaner that turns a peer certificate chain into a list for a hostname, or throws
 * SSLPeerUnverifiedException. Companion.fromTrustManager takes a concrete cleaner from the current
 * platform provider.
 */
public abstract class CertificateChainCleaner {
   public static final CertificateChainCleaner.Companion Companion = new CertificateChainCleaner.Companion();

   public abstract List clean(List chain, String hostname) throws SSLPeerUnverifiedException;

   public static final class Companion {
      /**
       * The private constructor makes the static Companion field the only instance.
       */
      private Companion() {
      }

      public final CertificateChainCleaner fromTrustManager(X509TrustManager trustManager) {
         return PlatformProvider.Companion.get().buildCertificateChainCleaner(trustManager);
      }
   }
}
