/*
 * Counts nested begin calls atomically and tells every listener onComplete when the count returns
 * to zero. Errors are passed through the listeners in order.
 */
package action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleTransaction implements Transaction {
  private final List<TransactionListener> listeners = new CopyOnWriteArrayList<>();
  private final AtomicInteger open = new AtomicInteger();

  @Override
  public void begin() {
    open.incrementAndGet();
  }

  @Override
  public void end() {
    // Only the end that brings the count to zero notifies anyone: begin, begin, end, end completes
    // once, after the second end.
    if (open.decrementAndGet() == 0) {
      for (TransactionListener listener : listeners) {
        listener.onComplete();
      }
    }
  }

  @Override
  public boolean onError(Object pPayload, Error pError, boolean pStop) {
    boolean handled = pStop;
    for (TransactionListener listener : listeners) {
      // Once handled is true it stays true and is passed on as pStop, so later listeners learn
      // that an earlier one already handled the error.
      handled |= listener.onError(pPayload, pError, handled);
    }
    return handled;
  }

  @Override
  public void addListener(TransactionListener pListener) {
    listeners.add(pListener);
  }
}
