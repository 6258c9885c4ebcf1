package app.crypto.asn1;

import asn1.ObjectIdentifier;

/**
 * Fixed object identifiers under the 1.3.14 arc; changing a string changes which encoded
 * identifier matches.
 */
public interface OiwIdentifiers {

  /** Identifiers oiw */
  public static final ObjectIdentifier oiwArc2 = new ObjectIdentifier("1.3.14.3.2.2");
  public static final ObjectIdentifier oiwArc3 = new ObjectIdentifier("1.3.14.3.2.3");
  public static final ObjectIdentifier oiwArc4 = new ObjectIdentifier("1.3.14.3.2.4");
  public static final ObjectIdentifier oiwArc6 = new ObjectIdentifier("1.3.14.3.2.6");
  public static final ObjectIdentifier oiwArc7 = new ObjectIdentifier("1.3.14.3.2.7");
  public static final ObjectIdentifier oiwArc8 = new ObjectIdentifier("1.3.14.3.2.8");
  public static final ObjectIdentifier oiwArc9 = new ObjectIdentifier("1.3.14.3.2.9");
  public static final ObjectIdentifier oiwArc17 = new ObjectIdentifier("1.3.14.3.2.17");
  public static final ObjectIdentifier oiwArc26 = new ObjectIdentifier("1.3.14.3.2.26");
  public static final ObjectIdentifier oiwArc27 = new ObjectIdentifier("1.3.14.3.2.27");
  public static final ObjectIdentifier oiwArc29 = new ObjectIdentifier("1.3.14.3.2.29");
  public static final ObjectIdentifier oiwSecsigArc7211 = new ObjectIdentifier("1.3.14.7.2.1.1");

}
