package pairs.model;

import asn1.ASN1Object;
import asn1.ASN1Primitive;
import asn1.ASN1Sequence;
import asn1.ASN1Value;
import asn1.DERSequence;
import asn1.EncodableVector;
import asn1.ObjectIdentifier;

/**
 * A single typed pair: an object identifier and its value.
 * <p>
 * Basic information:
 * <pre>
 *  pair-list ::= SEQUENCE OF pair(ASN1Primitive),
 *  pair(TypedPair) ::= SEQUENCE( OBJECT_IDENTIFIER, ASN1Value)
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
    private ObjectIdentifier key;
    private ASN1Value value;

    /**
     * Expects at least a two-element sequence whose first element is an object identifier. Any
     * other first element fails here with a ClassCastException.
     */
    private TypedPair(ASN1Sequence seq) {
        key = (ObjectIdentifier) seq.getObjectAt(0);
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
        final EncodableVector v = new EncodableVector();
        v.add(key);
        v.add(value);
        return new DERSequence(v);
    }

    public ObjectIdentifier getKey() { return key; }
    public ASN1Value getValue() { return value; }
}
