package certrequest;

import app.ticket.Attribute;
import app.ticket.SignedRequest;

public class CertificateWrapper {
  private static Attribute[] EMPTY_ATTRIBUTES = new Attribute[0];
  private SignedRequest content;

  /**
   * Keeps the given reference as is.
   */
  public CertificateWrapper(SignedRequest content) {
    this.content = content;
  }

  public byte[] getEncoded() {

    return content.getEncoded();
  }

  public SignedRequest getContent() {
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
        // Equality and hash both depend only on content, so content must be non-null.
        return getContent().equals(((CertificateWrapper) o).getContent());
      }
    }
  }

  @java.lang.Override
  public int hashCode() {
    return getContent().hashCode();
  }
}
