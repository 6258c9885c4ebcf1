package pairs.model;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import asn1.util.PairComparators;

import java.util.Enumeration;

/**
 * A pair set: a sequence of PairList
 * <p>
 * Basic information:
 * <pre>
 *  pair-set ::= SEQUENCE OF pair-list,
 * </pre>
 * </p><p>
 * The class {@link PairSet} contains an array of
 * {@link PairList} instances.
 * </p>
 *
 *
 * @see PairList
 * @see TypedPair
 */

public class PairSet extends ASN1Object implements ASN1Encodable {
    // default comparitor
    private static PairComparator defaultComparer = PairComparators.DEFAULT;
    // The array of pair-chains as {@link PairList} instances
    private PairList[] pairArray;
    // The comparator instance determining hashcode and equality
    private PairComparator comparer;
    // A flag which indicates that the hashcode is cached and valid.
    private boolean hashCached;
    // The cached hashcode value.
    private int cachedHash;

    // the explicit flag is ignored: the tagged object is always read as explicit
    public static PairSet getTagged(final ASN1TaggedObject object, final boolean declared) {
        return fromObject(ASN1Sequence.getInstance(object, true));
    }

    private PairSet(final ASN1Sequence seq) {
        this(defaultComparer, seq);
    }

    /**
     * Fills one PairList per sequence element, in sequence order, so pairArray.length always
     * equals seq.size().
     */
    private PairSet(final PairComparator comparator, final ASN1Sequence seq) {
        comparer = comparator;
        pairArray = new PairList[seq.size()];
        int j = 0;

        for (Enumeration e = seq.getObjects(); e.hasMoreElements(); j++) {
            Object notNull = e.nextElement();
            pairArray[j] = PairList.fromObject(notNull);
        }
    }

    /**
     * A PairSet argument is re-read from its encoding, so the result carries the given comparator
     * instead of returning the old instance with its own. A null argument gives null.
     */
    public static PairSet getInstanceWith(final PairComparator comparator, final Object obj) {
        if ((obj instanceof PairSet)) {
            return getInstanceWith(comparator, ((PairSet) obj).toASN1Primitive());
        }

        if (obj != null) {
            return new PairSet(comparator, ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    /**
     * An existing instance keeps its own comparator. New instances get defaultComparer.
     */
    static public PairSet fromObject(final Object o) {
        if (o instanceof PairSet) {
            return (PairSet) o;
        }
        if (o != null) {
            return new PairSet(ASN1Sequence.getInstance(o));
        }
        return null;
    }
    
    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(pairArray);
    }

    @Override
    public boolean equals(final Object pairSet) {
        if (pairSet == this) {
            return true;
        }
        // Raw ASN1Sequence arguments are accepted as well as PairSet. Encodings are compared
        // first, and the comparator is consulted only when they differ. Any exception while
        // re-parsing or comparing counts as not equal.
        if ((pairSet instanceof PairSet) || (pairSet instanceof ASN1Sequence)) {
            final ASN1Primitive thatObj = ((ASN1Encodable) pairSet).toASN1Primitive();
            if (toASN1Primitive().equals(thatObj)) {
                return true;
            }
            try {
                return comparer.isEqual(this, new PairSet(ASN1Sequence.getInstance(((ASN1Encodable) pairSet)
                        .toASN1Primitive())));
            } catch (final Exception ex) {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The cached hash stays valid because pairArray is assigned only in the constructor and
        // only copies of it are handed out. The comparator must give equal hashes for sets it
        // calls equal.
        if (hashCached) {
            return cachedHash;
        }
        hashCached = true;
        cachedHash = comparer.computeHash(this);
        return cachedHash;
    }

    /**
     * Retrieve a copy of the PairList array.
     *
     * @return A copy of the contained PairLists
     */
    public PairList[] getPairArrayCopy() {
        // The copy is shallow: the PairList elements are shared with this set.
        final PairList[] result = new PairList[pairArray.length];
        System.arraycopy(pairArray, 0, result, 0, result.length);
        return result;
    }

    @Override
    public String toString() {
        return comparer.describe(this);
    }
}
