/*
 * Presents an enum array as a Kotlin EnumEntries list whose lookups use each constant's ordinal as
 * its index instead of scanning. contains, indexOf and lastIndexOf first reject non-enum
 * arguments, then fall through to the ordinal check.
 */
package app.util.enums;

import java.io.Serializable;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;

import kotlin.enums.EnumEntries;

import kotlin.jvm.internal.Intrinsics;

final class EnumEntriesList extends AbstractList implements EnumEntries, Serializable {
    /**
     * The array is kept as passed in, without copying, and position i is expected to hold the
     * constant whose ordinal is i.
     */
    private final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        super();
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public int getSize() {
        return entries.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum))
            return false;
        return containsEntry((Enum) element);
    }

    // An entry belongs to this list only if it sits at its own ordinal.
    public boolean containsEntry(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // getOrNull returns null for an out-of-range ordinal: with three entries, a constant of
        // ordinal 5 compares null with itself and yields false.
        return ArraysKt.getOrNull(entries, element.ordinal()) == element;
    }

    @Override
    public Enum get(int index) {
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, entries.length);
        return entries[index];
    }

    public int entryIndex(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        return ArraysKt.getOrNull(entries, ordinal) != element ? -1 : ordinal;
    }

    public int entryIndexOf(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return this.indexOf(element);
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum))
            return -1;
        return this.entryIndex((Enum) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum))
            return -1;
        // Each constant can match only at its ordinal, so the last index equals the first, and
        // this path ends in the same entryIndex lookup.
        return this.entryIndexOf((Enum) element);
    }
}
