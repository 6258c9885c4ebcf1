/*
 * Attaches Guava FutureCallback handlers to ListenableFuture instances: addCallback wraps the
 * callback in a CallbackRunnable and registers it as a listener to be run on the given executor.
 * When the runnable runs, it reads the result through getDoneValue, which requires the future to
 * be done already and then waits without interruption. The callback then gets onSuccess with the
 * value, or onFailure with the error.
 */
package app.concurrent;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class Futures extends FuturesBase {

   public static void addCallback(ListenableFuture future, FutureCallback callback, Executor executor) {
      Preconditions.checkNotNull(callback);
      future.addListener(new CallbackRunnable(future, callback), executor);
   }

   public static Object getDoneValue(Future future) throws ExecutionException {
      // Calling this on a future that is not done fails with IllegalStateException instead of
      // blocking.
      Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
      return Uninterruptibles.getUninterruptibly(future);
   }

   private static final class CallbackRunnable implements Runnable {
      final Future future;
      final FutureCallback callback;

      CallbackRunnable(Future future, FutureCallback callback) {
          this.future = future;
          this.callback = callback;
      }

      @Override
      public void run() {
         Future doneFuture = this.future;

         Object value;
         try {
            value = getDoneValue(doneFuture);
         } catch (ExecutionException executionException) {
             // Unwraps the ExecutionException so the callback sees the exception the computation
             // threw, not the wrapper.
             this.callback.onFailure(executionException.getCause());
            return;
         } catch (RuntimeException | Error failure) {
             this.callback.onFailure(failure);
            return;
         }

          this.callback.onSuccess(value);
      }

      @Override
      public String toString() {
         return MoreObjects.toStringHelper(this).addValue(this.callback).toString();
      }
   }
}
