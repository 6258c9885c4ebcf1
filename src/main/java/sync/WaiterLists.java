/*
 * Holds one shared zero-length Continuation array for code that needs an empty waiter list.
 */
package sync;

import app.coroutines3.Continuation;

public final class WaiterLists {
  public static final Continuation[] EMPTY = new Continuation[0];

  private WaiterLists() {
  }
}
