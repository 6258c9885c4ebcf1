/*
 * Holds a BouncyCastle CertificationRequest and passes encoding to it; two wrappers are equal,
 * with matching hash codes, when their contents are equal.
 */
package certrequest;

import java.io.IOException;

import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.CertificationRequest;

public class CertificateWrapper {
  private static Attribute[] EMPTY_ATTRIBUTES = new Attribute[0];
  private CertificationRequest content;

  public CertificateWrapper(CertificationRequest content) {
    this.content = content;
  }

  public byte[] getEncoded() throws IOException {

    return content.getEncoded();
  }

  public CertificationRequest getContent() {
    return content;
  }

  @java.lang.Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else {
      if (!(o instanceof CertificateWrapper)) {
        return false;
      } else {
        // A null content throws NullPointerException here and in hashCode.
        return getContent().equals(((CertificateWrapper) o).getContent());
      }
    }
  }

  @java.lang.Override
  public int hashCode() {
    return getContent().hashCode();
  }
}
