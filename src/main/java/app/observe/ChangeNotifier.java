/*
 * Runs value changes in order on one shared task queue. notifyChange begins the caller's
 * transaction and submits a task. The task calls the subclass's applyChange, which records
 * receiver and listener-set pairs in a fresh DispatchBatch. The task then flushes that batch and
 * ends the transaction. ConvertingListener links notifiers: a change in one is converted and
 * applied to another inside the same batch, so both flush together.
 */
package app.observe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import app.queue.TaskQueue;
import app.queue.QueueKind;
import action.Transaction;
import logging.Logger2;

public abstract class ChangeNotifier {
  /**
   * Static, so every notifier submits its changes to this one queue, which the static initializer
   * creates.
   */
  protected static final TaskQueue queue;
  /**
   * Holds ConvertingListener entries in insertion order. No equals is defined on
   * ConvertingListener, so adding the same target twice makes two entries.
   */
  protected final Set listeners;

  public ChangeNotifier() {
    this.listeners = new LinkedHashSet();
  }

  public void addListener(ChangeNotifier target, Converter converter) {
    this.listeners.add(new ConvertingListener(target, converter));
  }

  public void notifyChange(final Object oldValue, final Object newValue, final Transaction transaction) {
    // begin runs on the caller's thread before the task is queued. end runs only in the task's
    // finally, so the transaction covers the queued work even when flush throws.
    transaction.begin();
    queue.submit(new Runnable() {
      @Override
      public void run() {
        ChangeNotifier.DispatchBatch batch = new ChangeNotifier.DispatchBatch();

        // Logging instead of rethrowing means a failing applyChange still lets the batch flush the
        // receivers queued before the failure and end the transaction.
        try {
          ChangeNotifier.this.applyChange(oldValue, newValue, batch);
        } catch (Exception e) {
          Logger2.error(e);
        }

        try {
          batch.flush();
        } finally {
          transaction.end();
        }
      }
    });
  }

  protected abstract void applyChange(Object oldValue, Object newValue, DispatchBatch batch);

  static {
    queue = new TaskQueue("NotifierQueue", QueueKind.Serial);
  }

  /**
   * Defers delivery. applyChange only records pairs, and flush fires them in the order they were
   * added, once the whole change has been worked out.
   */
  protected static final class DispatchBatch {
    private final ArrayList<Pair> pending;
    /**
     * Every listener reached by fireAll during this flush. A listener hit by several receivers is
     * kept once.
     */
    private final Set<Object> collected;

    private DispatchBatch() {
      this.collected = new LinkedHashSet();
      this.pending = new ArrayList();
    }

    private void flush() {
      for (Pair entry : this.pending) {
        WeakListenerSet listenerSet = (WeakListenerSet) entry.getSecond();
        WeakListenerSet.Receiver receiver = (WeakListenerSet.Receiver) entry.getFirst();
        // An entry with a null listener set is skipped. The set is null when ListenerMap has no
        // set for the key or its fallback.
        if (listenerSet != null && receiver != null) {
          listenerSet.fireAll(receiver, this.collected);
        }
      }

      // Any collected listener makes the flush fail here.
      Iterator collectedIterator = this.collected.iterator();
      if (collectedIterator.hasNext()) {
        android.support.v4.media.a_2.a(collectedIterator.next());
        throw null;
      }

    }

    void add(WeakListenerSet.Receiver receiver, WeakListenerSet listenerSet) {
      this.pending.add(new Pair(receiver, listenerSet));
    }
  }

  protected static class ConvertingListener {
    private final ChangeNotifier owner;
    private final Converter converter;
    private Object lastInput;
    private Object lastOutput;

    public ConvertingListener(ChangeNotifier owner, Converter converter) {
      this.lastInput = null;
      this.lastOutput = null;
      this.owner = owner;
      this.converter = converter;
    }

    /**
     * Reuses the cached output when the old source is the same instance as the last new source.
     * Example: after update(a, b) caches b→B, update(b, c) takes B as the old value and converts
     * only c. The new source is always converted.
     */
    public void update(Object oldSource, Object newSource, DispatchBatch batch) {
      Object oldConverted;
      if (oldSource != null) {
        if (this.lastInput == oldSource) {
          oldConverted = this.lastOutput;
          // A null cache may come from a converter that returned null, so conversion is tried
          // again.
          if (oldConverted == null) {
            oldConverted = this.converter.convert(oldSource);
          }
        } else {
          oldConverted = this.converter.convert(oldSource);
        }
      } else {
        oldConverted = null;
      }

      Object newConverted = this.converter.convert(newSource);
      // Runs on the queue thread with the caller's batch, so the target's receivers flush
      // alongside the source's.
      this.owner.applyChange(oldConverted, newConverted, batch);
      this.lastInput = newSource;
      this.lastOutput = newConverted;
    }
  }

  public interface Converter<S, T> {
    Object convert(S source);
  }
}
