package certrequest;

import asn1.AlgorithmIdentifier;
import asn1.DerAttributes;
import asn1.EncodableVector;

import app.ticket.Attribute;
import app.ticket.CertificationRequestInfo;
import app.ticket.SignedRequest;

import pairs.model.PairSet;

import x509.SubjectPublicKeyInfo;

import signing.SignerContext;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a signed certification request from a subject, a public key and optional attributes.
 */
public abstract class CertRequestBuilder {
  private List attributes = new ArrayList();
  private boolean omitAttributes = false;
  private PairSet subject;
  private SubjectPublicKeyInfo publicKeyInfo;

  public CertRequestBuilder(PairSet subject, SubjectPublicKeyInfo publicKeyInfo) {
    this.subject = subject;
    this.publicKeyInfo = publicKeyInfo;
  }

  public CertificateWrapper generate(SignerContext signer) {
    CertificationRequestInfo certificationRequestInfo = null;

    // With no attributes, omitAttributes chooses between leaving the field out (null) and writing
    // an empty attribute set.
    if (attributes.isEmpty()) {
      if (omitAttributes) {
        certificationRequestInfo
            = new CertificationRequestInfo(subject, publicKeyInfo, null);
      } else {
        certificationRequestInfo
            = new CertificationRequestInfo(subject, publicKeyInfo, new DerAttributes());
      }
    } else {
      EncodableVector v = new EncodableVector();

      for (Object elem : attributes) {
        // Each stored entry is passed through Attribute.getInstance before encoding.
        v.add(Attribute.getInstance(elem));
      }

      certificationRequestInfo
          = new CertificationRequestInfo(subject, publicKeyInfo, new DerAttributes(v));
    }

    try {
      OutputStream sOut = null;

      sOut = signer.getOutputStream();

      // The signer signs exactly these DER bytes, and the same info object is embedded below, so
      // the two must match.
      sOut.write(certificationRequestInfo.getEncoded("DER"));

      // The stream is closed before getSignature so that every byte is written first.
      sOut.close();

      return new CertificateWrapper(
          new SignedRequest(certificationRequestInfo, signer.getSignature(), new AlgorithmIdentifier(
              signer.getAlgorithmOid())));
    } catch (IOException e) {
      // Any write or close failure surfaces as this unchecked exception.
      throw new java.lang.IllegalStateException(
          "cannot produce certification request signature");
    }
  }
}
