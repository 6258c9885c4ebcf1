/*
 * Single-argument mapping that CollectionUtils.transform applies to elements lazily.
 */
package app.dispatch;

interface Function2 {
  Object apply(Object t);
}
