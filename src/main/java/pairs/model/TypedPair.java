package pairs.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * A single typed pair: an object identifier and its value.
 * <p>
 * Basic information:
 * <pre>
 *  pair-list ::= SEQUENCE OF pair(ASN1Primitive),
 *  pair(TypedPair) ::= SEQUENCE( OBJECT_IDENTIFIER, ASN1Encodable)
 *
 * </pre>
 * </p><p>
 * This class reflects the definition of a single pair
 * which are the elements of the above structure.
 * </p>
 *
 * @see PairSet
 * @see PairList
 */

public class TypedPair extends ASN1Object {
    private ASN1ObjectIdentifier key;
    private ASN1Encodable value;

    /**
     * Expects at least a two-element sequence whose first element is an object identifier. Any
     * other first element fails here with a ClassCastException.
     */
    private TypedPair(ASN1Sequence seq) {
        key = (ASN1ObjectIdentifier) seq.getObjectAt(0);
        value = seq.getObjectAt(1);
    }

    /**
     * Create a TypedPair
     *
     * @param o An object; null is rejected.
     * @return A TypedPair instance.
     */
    static public TypedPair fromObject(final Object o) {
        // An existing instance is returned as is, not copied. Null is rejected with an exception,
        // unlike PairList.fromObject and PairSet.fromObject, which return null.
        if (o instanceof TypedPair) {
            return (TypedPair) o;
        }
        if (o != null) {
            return new TypedPair(ASN1Sequence.getInstance(o));
        }
        throw new IllegalArgumentException("null value in getInstance()");
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        final ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(key);
        v.add(value);
        return new DERSequence(v);
    }

    public ASN1ObjectIdentifier getKey() { return key; }
    public ASN1Encodable getValue() { return value; }
}
