/*
 * Holds constant object identifiers, each built by appending arcs to ROOT_OID with branch, so each
 * name spells the arcs added after the root.
 */
package oid2;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIds {
    /**
     * Fields of an interface are implicitly public, static and final, so these are shared
     * constants created once when the interface is initialized.
     */
    ASN1ObjectIdentifier ROOT_OID = new ASN1ObjectIdentifier("0.4.0.127.0.7");
    /**
     * branch accepts several arcs at once, so this is 0.4.0.127.0.7.2.2.1, and OID_2_2_1_1 below
     * is 0.4.0.127.0.7.2.2.1.1.
     */
    ASN1ObjectIdentifier OID_2_2_1 = ROOT_OID.branch("2.2.1");
    ASN1ObjectIdentifier OID_2_2_1_1 = OID_2_2_1.branch("1");
    ASN1ObjectIdentifier OID_2_2_1_2 = OID_2_2_1.branch("2");
    ASN1ObjectIdentifier OID_2_2_3 = ROOT_OID.branch("2.2.3");
    ASN1ObjectIdentifier OID_2_2_3_1 = OID_2_2_3.branch("1");
    ASN1ObjectIdentifier OID_2_2_3_1_1 = OID_2_2_3_1.branch("1");
    ASN1ObjectIdentifier OID_2_2_3_2 = OID_2_2_3.branch("2");
    ASN1ObjectIdentifier OID_2_2_3_2_1 = OID_2_2_3_2.branch("1");
    ASN1ObjectIdentifier OID_2_2_2 = ROOT_OID.branch("2.2.2");
    ASN1ObjectIdentifier OID_2_2_2_1 = OID_2_2_2.branch("1");
    ASN1ObjectIdentifier OID_2_2_2_1_1 = OID_2_2_2_1.branch("1");
    ASN1ObjectIdentifier OID_2_2_2_1_2 = OID_2_2_2_1.branch("2");
    ASN1ObjectIdentifier OID_2_2_2_1_3 = OID_2_2_2_1.branch("3");
    ASN1ObjectIdentifier OID_2_2_2_1_4 = OID_2_2_2_1.branch("4");
    ASN1ObjectIdentifier OID_2_2_2_1_5 = OID_2_2_2_1.branch("5");
    ASN1ObjectIdentifier OID_2_2_2_1_6 = OID_2_2_2_1.branch("6");
    ASN1ObjectIdentifier OID_2_2_2_2 = OID_2_2_2.branch("2");
    ASN1ObjectIdentifier OID_2_2_2_2_1 = OID_2_2_2_2.branch("1");
    ASN1ObjectIdentifier OID_2_2_2_2_2 = OID_2_2_2_2.branch("2");
    ASN1ObjectIdentifier OID_2_2_2_2_3 = OID_2_2_2_2.branch("3");
    ASN1ObjectIdentifier OID_2_2_2_2_4 = OID_2_2_2_2.branch("4");
    ASN1ObjectIdentifier OID_2_2_2_2_5 = OID_2_2_2_2.branch("5");
    ASN1ObjectIdentifier OID_3_1_2_1 = ROOT_OID.branch("3.1.2.1");
}
