package app.crypto.keys;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import java.util.Enumeration;

/**
 * Attributes are keyed by ASN.1 object identifier. setBagAttribute associates one, getBagAttribute
 * looks it up, and getBagAttributeKeys enumerates them.
 */
public interface AttributeBag {
    /**
     * return the bag attribute with the object identifier attached to it.
     *
     * @param aOID an ASN.1 object identifier.
     * @return the attribute defined by the object identifier.
     */
    ASN1Encodable getBagAttribute(ASN1ObjectIdentifier aOID);

    /**
     * return an enumeration of the attributes present in this object.
     */
    Enumeration getBagAttributeKeys();

    /**
     * Add an attribute to the bag.
     *
     * @param aOID an ASN.1 object identifier.
     * @param aAttribute the attribute to be associated with the oid.
     */
    void setBagAttribute(ASN1ObjectIdentifier aOID, ASN1Encodable aAttribute);
}
