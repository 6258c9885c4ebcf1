package app.observe;

import java.util.HashMap;
import java.util.Map;

class ListenerMap {
  private final Object fallback;
  /**
   * Keys are compared by equals and hashCode.
   */
  private final Map listeners = new HashMap();

  ListenerMap(Object fallback) {
    this.fallback = fallback;
  }

  /**
   * Returns null when neither the key nor the fallback has listeners. With a null fallback there
   * is no second lookup.
   */
  WeakListenerSet getListeners(Object key) {
    WeakListenerSet keyListeners = (WeakListenerSet)this.listeners.get(key);
    // Use the listeners of the fallback key when none are registered for this key.
    if (keyListeners == null && this.fallback != null) {
      keyListeners = (WeakListenerSet)this.listeners.get(this.fallback);
    }

    return keyListeners;
  }

  interface MapReceiver extends WeakListenerSet.Receiver {
  }
}
