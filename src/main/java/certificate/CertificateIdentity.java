/*
 * Base type wrapping a parsed BouncyCastle X.509 Certificate. equals and hashCode delegate to that
 * certificate, so any two CertificateIdentity instances wrapping equal certificates compare equal,
 * whatever their subclass.
 */
package certificate;

import java.io.IOException;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extensions;

public abstract class CertificateIdentity {
    private Certificate source;
    private Extensions publicKeyInfo;

    public CertificateIdentity(Certificate source) {
        super();
        this.source = source;
        // A null source throws NullPointerException here, and a certificate without extensions
        // leaves this field null.
        this.publicKeyInfo = source.getTBSCertificate().getExtensions();
    }

    public byte[] getEncoded() throws IOException {
        return this.source.getEncoded();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof CertificateIdentity)) {
            return false;
        } else {
            CertificateIdentity that = (CertificateIdentity)other;
            return this.source.equals(that.source);
        }
    }

    @Override
    public int hashCode() {
        return this.source.hashCode();
    }
}
