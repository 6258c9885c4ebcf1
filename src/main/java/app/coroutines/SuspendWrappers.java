/*
 * Factory that wraps a MessageDispatcher in a new BlockAdapter on each call.
 */
package app.coroutines;

import rpc.MessageDispatcher;

abstract class SuspendWrappers {

  public static final SuspendBlock of(MessageDispatcher innerRunnable) {
    return new BlockAdapter(innerRunnable);
  }

}
