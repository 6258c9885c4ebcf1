package intrinsics;

import app.coroutines.CredentialCipher;
import app.coroutines3.Continuation;
import app.coroutines3.CoroutineContext;
import rpc.MessageDispatcher;

/**
 * The suspension marker and the making of coroutines from suspend blocks.
 */
public enum CoroutineSingletons {
  COROUTINE_SUSPENDED;

  public static Object suspended() {
    return COROUTINE_SUSPENDED;
  }

  /**
   * There are no interceptors, so a continuation is its own intercepted form.
   */
  public static Continuation intercepted(Continuation continuation) {
    return continuation;
  }

  /**
   * A continuation that, when resumed, runs block on receiver and hands its outcome to completion,
   * unless the block suspended.
   */
  public static Continuation createUnintercepted(final MessageDispatcher block, final Object receiver,
      final Continuation completion) {
    return new Continuation() {
      @Override
      public CoroutineContext getContext() {
        return completion.getContext();
      }

      @Override
      public void resumeWith(Object result) {
        Object outcome;
        try {
          outcome = block.dispatch(receiver, completion);
        } catch (Throwable t) {
          outcome = CredentialCipher.createFailure(t);
        }
        if (outcome != COROUTINE_SUSPENDED) {
          completion.resumeWith(outcome);
        }
      }
    };
  }

  public static Continuation createCoroutine(MessageDispatcher block, Object receiver, Continuation completion) {
    return createUnintercepted(block, receiver, completion);
  }
}
