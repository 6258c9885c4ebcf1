/*
 * ASN.1 SEQUENCE of two INTEGERs, built from two BigIntegers or parsed from an existing sequence,
 * with both values read back as BigInteger. Encoding always emits DER with first ahead of second,
 * matching the order the parser reads them.
 */
package app.crypto.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;
import java.util.Enumeration;

public class IntegerPair extends ASN1Object {

  ASN1Integer first;
  ASN1Integer second;


  /**
   * Returns the same object if it is already an IntegerPair and null for null. Any other input is
   * parsed through ASN1Sequence.getInstance, which throws on input that is not a sequence.
   */
  public static IntegerPair getInstance(Object obj) {
    if (obj instanceof IntegerPair) {
      return (IntegerPair) obj;
    }
    if (obj != null) {
      return new IntegerPair(ASN1Sequence.getInstance(obj));
    }
    return null;
  }

  @Override
  public ASN1Primitive toASN1Primitive() {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(this.first);
    v.add(this.second);
    return new DERSequence(v);
  }

  /**
   * Reads only the first two elements, in order, so any extra elements are ignored. An element
   * that is not an ASN1Integer fails the cast.
   */
  private IntegerPair(ASN1Sequence seq) {
    Enumeration e = seq.getObjects();
    this.first = (ASN1Integer) e.nextElement();
    this.second = (ASN1Integer) e.nextElement();
  }


  public IntegerPair(BigInteger first, BigInteger second) {
    this.first = new ASN1Integer(first);
    this.second = new ASN1Integer(second);
  }


  public BigInteger getSecond() {
    return this.second.getValue();
  }

  public BigInteger getFirst() {
    return this.first.getValue();
  }
}
