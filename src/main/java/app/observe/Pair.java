/*
 * Holds two untyped values. Used for diff entries and for DispatchBatch receiver/listener-set
 * entries.
 */
package app.observe;

class Pair {
  private Object first;
  private Object second;

  Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  Object getFirst() {
    return this.first;
  }

  Object getSecond() {
    return this.second;
  }
}
