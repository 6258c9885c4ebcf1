package pairs.model;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * A pairlist: a sequence of ASN.1 Pairs
 * <p>
 * Basic information:
 * <pre>
 *  pair-list ::= SEQUENCE OF pair(ASN1Primitive),
 * </pre>
 * </p><p>
 * This class reflects the definition of a list of pairs
 * which are the elements of a {@link PairSet}.
 * </p>
 *
 * @see PairSet
 */

public class PairList extends ASN1Object {
    private final ASN1Sequence pairs;

    private PairList(final ASN1Sequence asn1Array) {
        pairs = asn1Array;
    }

    /**
     * Create a PairList
     *
     * @param o An object or null.
     * @return A PairList instance, or null when o is null.
     */
    static public PairList fromObject(final Object o) {
        // An existing instance is returned as is. A null argument yields null instead of an
        // exception.
        if (o instanceof PairList) {
            return (PairList) o;
        }
        if (o != null) {
            return new PairList(ASN1Sequence.getInstance(o));
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return pairs;
    }

    /**
     * An empty list gives null rather than an exception.
     */
    public TypedPair getFirstPair() {
        return pairs.size() == 0
                ? null
                : TypedPair.fromObject(pairs.getObjectAt(0));
    }

    /**
     * Builds a new array and converts every element again on each call. An empty list yields a
     * zero-length array.
     */
    public TypedPair[] getPairs() {
        final int count = pairs.size();
        final TypedPair[] p = new TypedPair[count];
        for (int i = 0; i != count; i++) {
            p[i] = TypedPair.fromObject(pairs.getObjectAt(i));
        }
        return p;
    }

    public boolean hasMultiplePairs() {
        return pairs.size() > 1;
    }
}
