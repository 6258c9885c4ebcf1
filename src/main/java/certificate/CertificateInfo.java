/*
 * Wraps a parsed X.509 Certificate and, at construction, works out whether its basic-constraints
 * extension marks a CA and builds a GeneralNames holding the issuer name. Equality and hashing use
 * only the wrapped certificate, so these derived fields never affect comparisons.
 */
package certificate;

import java.io.IOException;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

public abstract class CertificateInfo {
    private Certificate certificate;
    private Extensions extensions;
    private boolean caFlag;
    private GeneralNames identifier;

    public CertificateInfo(Certificate certificate) {
        super();
        this.certificate = certificate;
        this.extensions = certificate.getTBSCertificate().getExtensions();
        this.caFlag = hasCaConstraint(this.extensions);
        // The issuer name, not the subject name, is wrapped as a one-entry GeneralNames.
        this.identifier = new GeneralNames(new GeneralName(certificate.getIssuer()));
    }

    /**
     * Returns false when there are no extensions or no basic-constraints entry; otherwise the
     * parsed constraint's CA flag decides the result.
     */
    private static boolean hasCaConstraint(Extensions extensions) {
        boolean isCa = false;
        if (extensions == null) {
            return false;
        } else {
            Extension extension = extensions.getExtension(Extension.basicConstraints);
            if (extension != null) {
                BasicConstraints constraint = BasicConstraints.getInstance(extension.getParsedValue());
                isCa = constraint.isCA();
            }

            return isCa;
        }
    }

    public byte[] getEncoded() throws IOException {
        return this.certificate.getEncoded();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof CertificateInfo)) {
            return false;
        } else {
            CertificateInfo that = (CertificateInfo)other;
            return this.certificate.equals(that.certificate);
        }
    }

    @Override
    public int hashCode() {
        return this.certificate.hashCode();
    }
}
