/*
 * Builds and signs a PKCS#10 certification request for the subject and public key given at
 * construction. generate assembles the CertificationRequestInfo, passes its DER encoding through
 * the ContentSigner, and wraps the request, with the signer's algorithm and signature, in a
 * CertificateWrapper.
 */
package certrequest;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;

import pairs.model.PairSet;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import org.bouncycastle.operator.ContentSigner;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class CertRequestBuilder {
  private List attributes = new ArrayList();
  private boolean omitAttributes = false;
  private PairSet subject;
  private SubjectPublicKeyInfo publicKeyInfo;

  public CertRequestBuilder(PairSet subject, SubjectPublicKeyInfo publicKeyInfo) {
    this.subject = subject;
    this.publicKeyInfo = publicKeyInfo;
  }

  public CertificateWrapper generate(ContentSigner signer) {
    CertificationRequestInfo certificationRequestInfo = null;

    // With no attributes, omitAttributes chooses between two encodings: null leaves the attributes
    // field out, and an empty DERSet writes an empty one.
    if (attributes.isEmpty()) {
      if (omitAttributes) {
        certificationRequestInfo
            = new CertificationRequestInfo(X500Name.getInstance(subject), publicKeyInfo, null);
      } else {
        certificationRequestInfo
            = new CertificationRequestInfo(X500Name.getInstance(subject), publicKeyInfo, new DERSet());
      }
    } else {
      ASN1EncodableVector v = new ASN1EncodableVector();

      for (Object elem : attributes) {
        // Each element goes through Attribute.getInstance, so it must be an Attribute or a form
        // that method accepts, such as its ASN.1 sequence.
        v.add(Attribute.getInstance(elem));
      }

      certificationRequestInfo
          = new CertificationRequestInfo(X500Name.getInstance(subject), publicKeyInfo, new DERSet(v));
    }

    try {
      OutputStream sOut = null;

      sOut = signer.getOutputStream();

      // The signature covers exactly these DER bytes; the stream is closed before getSignature
      // reads the result.
      sOut.write(certificationRequestInfo.getEncoded("DER"));

      sOut.close();

      return new CertificateWrapper(
          new CertificationRequest(certificationRequestInfo, signer.getAlgorithmIdentifier(),
              new DERBitString(signer.getSignature())));
    } catch (IOException e) {
      throw new java.lang.IllegalStateException(
          "cannot produce certification request signature");
    }
  }
}
