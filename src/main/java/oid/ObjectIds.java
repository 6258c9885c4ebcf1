package oid;

import asn1.ObjectIdentifier;

public interface ObjectIds {
  /**
   * Every identifier below derives from ROOT, so changing it moves them all.
   */
  public static final ObjectIdentifier ROOT = new ObjectIdentifier("1.3.6.1.4.1.22554");

  /**
   * Parents must stay declared above their children, because fields initialize in textual order.
   */
  public static final ObjectIdentifier ISO = ROOT.child("1");
  public static final ObjectIdentifier ITU = ISO.child("1");
  public static final ObjectIdentifier JOINT_ARC_1 = ISO.child("2.1");
  public static final ObjectIdentifier JOINT_ARC_2 = ISO.child("2.2");
  public static final ObjectIdentifier JOINT_ARC_3 = ISO.child("2.3");
  public static final ObjectIdentifier JOINT_ARC_4 = ISO.child("2.4");
  public static final ObjectIdentifier ITU_ARC_1 = ITU.child("1");
  public static final ObjectIdentifier ITU_ARC_2 = ITU.child("2");
  public static final ObjectIdentifier JOINT_ARC_1_1 = JOINT_ARC_1.child("1");
  /**
   * The parent is JOINT_ARC_1, and the ISO_ARC_4 group below descends from this.
   */
  public static final ObjectIdentifier JOINT_ARC_2_1 = JOINT_ARC_1.child("2");
  public static final ObjectIdentifier ISO_ARC_1_2 = ITU_ARC_2.child("1.2");
  public static final ObjectIdentifier ISO_ARC_1_22 = ITU_ARC_2.child("1.22");
  public static final ObjectIdentifier ISO_ARC_1_42 = ITU_ARC_2.child("1.42");
  public static final ObjectIdentifier ISO_ARC_4_1_2 = JOINT_ARC_2_1.child("1.2");
  public static final ObjectIdentifier ISO_ARC_4_1_22 = JOINT_ARC_2_1.child("1.22");
  public static final ObjectIdentifier ISO_ARC_4_1_42 = JOINT_ARC_2_1.child("1.42");
}
