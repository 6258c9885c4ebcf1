package app.coroutines;

import app.coroutines3.Continuation;
import kotlin.Unit;

abstract class SuspendRunner {

  /**
   * Runs block to its end and drops its values.
   */
  public static Object runSuspend(SuspendBlock block, Continuation outerCont) {
    return block.invoke((value, continuation) -> Unit.INSTANCE, outerCont);
  }
}
