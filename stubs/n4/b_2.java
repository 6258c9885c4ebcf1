package n4;

/** Stands in for the minified name of kotlin.collections.AbstractList (kotlin-stdlib 1.9); extends it. */
public abstract class b_2<E> extends kotlin.collections.AbstractList<E> {
    public static final Companion c = new Companion();

    public abstract int a();

    @Override
    public int getSize() {
        return a();
    }

    /** Stands in for kotlin.collections.AbstractList.Companion. */
    public static final class Companion {
        public void a(int index, int size) {
            kotlin.collections.AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, size);
        }
    }
}
