/*
 * Passed to CollectionDiffer when the key map of a CollectionNotifier is built and diffed.
 */
package app.observe;

public interface ValueMapper {
  Object map(Object value);
}
