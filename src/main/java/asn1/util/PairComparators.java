/*
 * Holds the default PairComparator, which bases both equality and hashing on a text form of the
 * pair set, ignoring case.
 */
package asn1.util;

import java.util.Locale;

import pairs.model.PairComparator;
import pairs.model.PairList;
import pairs.model.PairSet;
import pairs.model.TypedPair;

public final class PairComparators {
    /**
     * Describes a set as "oid=value" pairs joined by commas ("+" inside one list), and compares and
     * hashes that text without regard to case.
     */
    public static final PairComparator DEFAULT = new PairComparator() {
        @Override
        public boolean isEqual(PairSet oldSet, PairSet newSet) {
            return describe(oldSet).equalsIgnoreCase(describe(newSet));
        }

        @Override
        public int computeHash(PairSet newSet) {
            // Lower-casing with Locale.ROOT makes the hash independent of the device locale, to go
            // with the case-blind comparison in isEqual.
            return describe(newSet).toLowerCase(Locale.ROOT).hashCode();
        }

        @Override
        public String describe(PairSet set) {
            StringBuilder text = new StringBuilder();
            for (PairList list : set.getPairArrayCopy()) {
                String separator = text.length() == 0 ? "" : ",";
                for (TypedPair pair : list.getPairs()) {
                    text.append(separator).append(pair.getKey().getId()).append('=').append(pair.getValue());
                    separator = "+";
                }
            }
            return text.toString();
        }
    };
}
