package app.util.enums;

/** Stands in for the minified name of kotlin.enums.EnumEntries (kotlin-stdlib 1.9). */
public interface a_2<E extends Enum<E>> extends kotlin.enums.EnumEntries<E> {
}
