package pairs.model;

/**
 * Pair comparison mechanism for {@link PairSet} instances.
 * This is used to determine equality of {@link PairSet} instances
 * if simple equality is not met, to compute their hash codes
 * and to describe them.
 *
 * @see #isEqual(PairSet, PairSet)
 * @see #computeHash(PairSet)
 * @see PairSet
 */

public interface PairComparator {
     /**
      * Determines whether the {@link PairSet} given is identical (equal)
      * to the current {@link PairSet}.
      *
      * @param oldSet The {@link PairSet} to compare with.
      * @param newSet The {@link PairSet} to compare to it.
      * @return <code>true</code> when the two {@link PairSet}s are
      * equal, <code>false</code> otherwise.
      * @see #computeHash(PairSet)
      */
     boolean isEqual(final PairSet oldSet, final PairSet newSet);

     /**
      * Determines the hashcode for the given {@link PairSet}.
      *
      * @param newSet The {@link PairSet} to hash.
      * @return The hashcode for this {@link PairSet}.
      */
     int computeHash(final PairSet newSet);

     /**
      * Describe the PairSet
      *
      * @param set The {@link PairSet} to describe.
      * @return A string representation of the given {@link PairSet}.
      */
     String describe(final PairSet set);
}
