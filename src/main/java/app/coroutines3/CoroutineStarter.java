/*
 * Starts a coroutine by creating it from the block, receiver and completion, passing it through
 * interception, and resuming it once with a success value that wraps Unit.
 */
package app.coroutines3;

import outcome.LegacySecurity;
import kotlin.Unit;

import intrinsics.CoroutineSingletons;

import rpc.MessageDispatcher;

import checks.Assertions;

public abstract class CoroutineStarter {
  public static final void startCoroutine(MessageDispatcher block, Object receiver, Continuation completion) {
    Assertions.checkParameterNotNull(block, "<this>");
    Assertions.checkParameterNotNull(completion, "completion");
    // Interception happens before the first resume, so the resume below goes to the intercepted
    // continuation.
    Continuation continuation = CoroutineSingletons.intercepted(CoroutineSingletons.createCoroutine(block, receiver, completion));

    LegacySecurity.Companion companion = LegacySecurity.companion;
    continuation.resumeWith(LegacySecurity.success(Unit.INSTANCE));
  }
}
