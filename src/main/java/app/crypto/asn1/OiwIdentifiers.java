/*
 * Table of ASN.1 object identifiers, created once when the interface is initialized. Eleven share
 * the 1.3.14.3.2 prefix and differ only in the final arc, which each constant's name carries. The
 * last one sits under 1.3.14.7.2.1. Interface fields are implicitly public, static and final, so
 * implementing or naming the interface gives access to every constant.
 */
package app.crypto.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OiwIdentifiers {

  /** Identifiers oiw */
  public static final ASN1ObjectIdentifier oiwArc2 = new ASN1ObjectIdentifier("1.3.14.3.2.2");
  public static final ASN1ObjectIdentifier oiwArc3 = new ASN1ObjectIdentifier("1.3.14.3.2.3");
  public static final ASN1ObjectIdentifier oiwArc4 = new ASN1ObjectIdentifier("1.3.14.3.2.4");
  public static final ASN1ObjectIdentifier oiwArc6 = new ASN1ObjectIdentifier("1.3.14.3.2.6");
  public static final ASN1ObjectIdentifier oiwArc7 = new ASN1ObjectIdentifier("1.3.14.3.2.7");
  public static final ASN1ObjectIdentifier oiwArc8 = new ASN1ObjectIdentifier("1.3.14.3.2.8");
  public static final ASN1ObjectIdentifier oiwArc9 = new ASN1ObjectIdentifier("1.3.14.3.2.9");
  public static final ASN1ObjectIdentifier oiwArc17 = new ASN1ObjectIdentifier("1.3.14.3.2.17");
  public static final ASN1ObjectIdentifier oiwArc26 = new ASN1ObjectIdentifier("1.3.14.3.2.26");
  public static final ASN1ObjectIdentifier oiwArc27 = new ASN1ObjectIdentifier("1.3.14.3.2.27");
  public static final ASN1ObjectIdentifier oiwArc29 = new ASN1ObjectIdentifier("1.3.14.3.2.29");
  public static final ASN1ObjectIdentifier oiwSecsigArc7211 = new ASN1ObjectIdentifier("1.3.14.7.2.1.1");

}
