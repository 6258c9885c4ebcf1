/*
 * Notifies about a single value. applyChange stores the new value. If the value changed and
 * shouldNotify allows it, one receiver is queued over the value listeners. Each chained
 * ConvertingListener is then updated.
 */
package app.observe;

import java.util.Iterator;
import sink.ChangeSink;

public abstract class SingleValueNotifier extends ValueNotifier {

  public static void deliver(SingleValueNotifier notifier, Object value, ChangeSink sink) {
    notifier.deliverValue(value, sink);
  }

  private WeakListenerSet.Receiver valueReceiver(Object value) {
    return new ValueTargetAdapter(this, value);
  }

  private void deliverValue(Object value, ChangeSink sink) {
    this.notifyValue(sink, value);
  }

  @Override
  protected void applyChange(Object oldValue, Object newValue, DispatchBatch batch) {
    this.setValue(newValue);
    // A null old value always counts as a change, even when the new value is also null.
    if (oldValue == null || !oldValue.equals(newValue)) {
      if (this.shouldNotify()) {
        batch.add(this.valueReceiver(newValue), this.receivers);
      }

      Iterator listenerIterator = this.listeners.iterator();

      while(listenerIterator.hasNext()) {
        ((ConvertingListener)listenerIterator.next()).update(oldValue, newValue, batch);
      }

    }
  }
}
