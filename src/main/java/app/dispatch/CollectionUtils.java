/*
 * Provides a lazy mapped view over a collection. transform wraps the source without copying; size,
 * isEmpty and clear go straight to the source, and the iterator applies the function to each
 * element as next is called. The function therefore runs again on every iteration, and its results
 * are never stored.
 */
package app.dispatch;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

abstract class CollectionUtils {
  static Collection transform(Collection pCollection, final Function2 pFunction) {
    return new TransformedCollection(pCollection, pFunction);
  }

  private abstract static class TransformingIterator implements Iterator {
    private final Iterator iterator;

    TransformingIterator(Iterator pBackingIterator) {
      // Null sources are rejected at construction rather than on first use.
      if (pBackingIterator == null) {
        throw new IllegalArgumentException(
            "backingIterator shouldn't be null");
      }

      iterator = pBackingIterator;
    }

    abstract Object map(Object object);

    @Override
    public final boolean hasNext() {
      return iterator.hasNext();
    }

    @Override
    public final Object next() {
      return map(iterator.next());
    }

    @Override
    public final void remove() {
      // Removal goes to the source collection, so it deletes the underlying element.
      iterator.remove();
    }
  }

  private static class TransformedCollection extends AbstractCollection {
    private final Collection fromCollection;
    private final Function2 function;

    TransformedCollection(Collection pCollection, Function2 pFunction) {
      if (pCollection == null) {
        throw new IllegalArgumentException("fromCollection shouldn't be null");
      }
      if (pFunction == null) {
        throw new IllegalArgumentException("function shouldn't be null");
      }

      fromCollection = pCollection;
      function = pFunction;
    }

    @Override
    public void clear() {
      fromCollection.clear();
    }

    @Override
    public boolean isEmpty() {
      return fromCollection.isEmpty();
    }

    @Override
    public Iterator iterator() {
      // Each call returns a fresh iterator over the source's current contents.
      return new TransformingIterator(fromCollection.iterator()) {
        @Override
        Object map(Object pObject) {
          return function.apply(pObject);
        }
      };
    }

    @Override
    public int size() {
      return fromCollection.size();
    }
  }
}
