/*
 * Holds the latest value and its listener set. setValue stores only while shouldStore returns
 * true; otherwise getValue keeps returning the previous value, or null.
 */
package app.observe;

import sink.ChangeSink;

public abstract class ValueNotifier extends ChangeNotifier {
  protected final WeakListenerSet receivers = new WeakListenerSet();
  private Object value = null;

  public Object getValue() {
    return this.value;
  }

  protected boolean shouldStore() {
    return true;
  }

  protected void setValue(Object value) {
    if (this.shouldStore()) {
      this.value = value;
    }
  }

  protected abstract void notifyValue(ChangeSink sink, Object value);

  protected abstract boolean shouldNotify();
}
