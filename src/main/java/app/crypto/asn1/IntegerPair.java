package app.crypto.asn1;

import asn1.AsnInteger;
import asn1.AsnObject;
import asn1.AsnPrimitive;
import asn1.AsnSequence;
import asn1.DerSequence;
import asn1.EncodableVector;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * Two ASN.1 INTEGERs encoded as a DER SEQUENCE, first then second.
 */
public class IntegerPair extends AsnObject {

  AsnInteger first;
  AsnInteger second;


  /**
   * Returns an existing instance as it is, null for null, and parses anything else as a sequence.
   */
  public static IntegerPair getInstance(Object obj) {
    if (obj instanceof IntegerPair) {
      return (IntegerPair) obj;
    }
    if (obj != null) {
      return new IntegerPair(AsnSequence.getInstance(obj));
    }
    return null;
  }

  @Override
  public AsnPrimitive toPrimitive() {
    EncodableVector v = new EncodableVector();
    v.add(this.first);
    v.add(this.second);
    return new DerSequence(v);
  }

  /**
   * Reads only the first two elements; fewer throws NoSuchElementException, extras are ignored,
   * non-integers fail the cast.
   */
  private IntegerPair(AsnSequence seq) {
    Enumeration e = seq.getObjects();
    this.first = (AsnInteger) e.nextElement();
    this.second = (AsnInteger) e.nextElement();
  }


  public IntegerPair(BigInteger first, BigInteger second) {
    this.first = new AsnInteger(first);
    this.second = new AsnInteger(second);
  }


  public BigInteger getSecond() {
    return this.second.getValue();
  }

  public BigInteger getFirst() {
    return this.first.getValue();
  }
}
