/*
 * Finds the issuing CA certificate for a certificate among a fixed set of CA certificates. The
 * constructor groups the CA certificates by subject principal into insertion-ordered sets. A
 * lookup takes the set whose subject equals the certificate's issuer and returns the first member
 * whose public key verifies the signature. equals and hashCode depend only on this grouping.
 */
package app.tls;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class BasicTrustRootIndex implements TrustRootIndex {
   private final Map certsBySubject;

   /**
    * For example, A and B with subject X and C with subject Y give X to {A, B} and Y to {C}. A
    * certificate passed twice is stored once, because the set drops duplicates.
    */
   public BasicTrustRootIndex(X509Certificate... caCerts) {
      Map bySubject = new LinkedHashMap();
      int count = caCerts.length;

      for(int index = 0; index < count; ++index) {
         X509Certificate caCert = caCerts[index];
         X500Principal subject = caCert.getSubjectX500Principal();
         Object existing = bySubject.get(subject);
         Object certs = existing;
         if (existing == null) {
            certs = new LinkedHashSet();
            bySubject.put(subject, certs);
         }

         ((Set)certs).add(caCert);
      }

      this.certsBySubject = bySubject;
   }

   @Override
   public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
      X500Principal issuer = cert.getIssuerX500Principal();
      // When no CA has a subject equal to this issuer, the result is null and no signature is
      // checked.
      Iterable candidates = (Iterable)this.certsBySubject.get(issuer);
      X509Certificate result;
      if (candidates != null) {
         Iterator iterator = candidates.iterator();

         // The first CA certificate whose key verifies the signature is the issuer
         while(true) {
            if (iterator.hasNext()) {
               Object candidate = iterator.next();
               Certificate certificate = (Certificate)candidate;

               // Any exception from verify, such as a key mismatch or an unsupported algorithm,
               // moves on to the next candidate.
               try {
                  cert.verify(certificate.getPublicKey());
                  result = (X509Certificate)candidate;
                  break;
               } catch (Exception e) {
                  continue;
               }
            }

            // Reached only when every candidate has failed verification.
            result = null;
            break;
         }
      } else {
         result = null;
      }

      return result;
   }

   @Override
   public boolean equals(Object other) {
      boolean same;
      // Map and set equality ignore insertion order, so two indexes with the same
      // subject-to-certificate grouping are equal however their input was ordered.
      if (other == this || other instanceof BasicTrustRootIndex && Objects.equals(((BasicTrustRootIndex)other).certsBySubject, this.certsBySubject)) {
         same = true;
      } else {
         same = false;
      }

      return same;
   }

   @Override
   public int hashCode() {
      return this.certsBySubject.hashCode();
   }
}
