package certificate;

import certdata.CaConstraint;
import certdata.CertExtension;
import certdata.CertificateData;
import certdata.CertificateIdentifier;
import certdata.ExtensionSet;
import certdata.IdentifierSource;

/**
 * Equality and hash code use only the wrapped certificate, so two infos match exactly when their
 * certificates do.
 */
public abstract class CertificateInfo {
    private CertificateData certificate;
    private ExtensionSet extensions;
    private boolean caFlag;
    private CertificateIdentifier identifier;

    public CertificateInfo(CertificateData certificate) {
        super();
        this.certificate = certificate;
        this.extensions = certificate.getContent().getExtensions();
        // The CA flag is computed once here; later changes to the extensions are not reflected.
        this.caFlag = hasCaConstraint(this.extensions);
        this.identifier = new CertificateIdentifier(new IdentifierSource(certificate.getIdentifierValue()));
    }

    private static boolean hasCaConstraint(ExtensionSet extensions) {
        boolean isCa = false;
        // No extensions, or no CA constraint extension, means not a CA.
        if (extensions == null) {
            return false;
        } else {
            CertExtension extension = extensions.getExtension(CertExtension.CA_CONSTRAINTS);
            if (extension != null) {
                CaConstraint constraint = CaConstraint.fromValue(extension.getValue());
                isCa = constraint.isCa();
            }

            return isCa;
        }
    }

    public byte[] getEncoded() {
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
