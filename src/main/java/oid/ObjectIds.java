/*
 * Constants for a tree of ASN.1 object identifiers under ROOT. Each branch call appends dotted
 * arcs to its parent. Parents are declared above their children, because interface fields
 * initialize in textual order.
 */
package oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIds {
  public static final ASN1ObjectIdentifier ROOT = new ASN1ObjectIdentifier("1.3.6.1.4.1.22554");

  /**
   * For example, ISO is ROOT plus arc 1, giving 1.3.6.1.4.1.22554.1, and ITU below it is
   * 1.3.6.1.4.1.22554.1.1.
   */
  public static final ASN1ObjectIdentifier ISO = ROOT.branch("1");
  public static final ASN1ObjectIdentifier ITU = ISO.branch("1");
  public static final ASN1ObjectIdentifier JOINT_ARC_1 = ISO.branch("2.1");
  public static final ASN1ObjectIdentifier JOINT_ARC_2 = ISO.branch("2.2");
  public static final ASN1ObjectIdentifier JOINT_ARC_3 = ISO.branch("2.3");
  public static final ASN1ObjectIdentifier JOINT_ARC_4 = ISO.branch("2.4");
  public static final ASN1ObjectIdentifier ITU_ARC_1 = ITU.branch("1");
  public static final ASN1ObjectIdentifier ITU_ARC_2 = ITU.branch("2");
  public static final ASN1ObjectIdentifier JOINT_ARC_1_1 = JOINT_ARC_1.branch("1");
  public static final ASN1ObjectIdentifier JOINT_ARC_2_1 = JOINT_ARC_1.branch("2");
  /**
   * ITU_ARC_2 ends in .1.1.2, so this is 1.3.6.1.4.1.22554.1.1.2.1.2.
   */
  public static final ASN1ObjectIdentifier ISO_ARC_1_2 = ITU_ARC_2.branch("1.2");
  public static final ASN1ObjectIdentifier ISO_ARC_1_22 = ITU_ARC_2.branch("1.22");
  public static final ASN1ObjectIdentifier ISO_ARC_1_42 = ITU_ARC_2.branch("1.42");
  public static final ASN1ObjectIdentifier ISO_ARC_4_1_2 = JOINT_ARC_2_1.branch("1.2");
  public static final ASN1ObjectIdentifier ISO_ARC_4_1_22 = JOINT_ARC_2_1.branch("1.22");
  public static final ASN1ObjectIdentifier ISO_ARC_4_1_42 = JOINT_ARC_2_1.branch("1.42");
}
