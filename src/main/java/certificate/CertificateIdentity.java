package certificate;

import certdata.CertificateSource;
import certdata.ExtensionSet;

/**
 * Equality and hash code depend only on the source; publicKeyInfo is not compared.
 */
public abstract class CertificateIdentity {
    private CertificateSource source;
    private ExtensionSet publicKeyInfo;

    public CertificateIdentity(CertificateSource source) {
        super();
        this.source = source;
        // Source and its info must be non-null, since both are dereferenced here.
        this.publicKeyInfo = source.getInfo().getExtensions();
    }

    public byte[] getEncoded() {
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
