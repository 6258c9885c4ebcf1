/*
 * Keeps listeners through weak references, in insertion order. fireAll gives each live listener to
 * the receiver and records it in collected when that set is non-null. References whose listener
 * has been cleared are removed during the same pass.
 */
package app.observe;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

class WeakListenerSet {
  private final Set receivers = new LinkedHashSet();

  void fireAll(Receiver receiver, Set collected) {
    Iterator iterator = this.receivers.iterator();

    while(iterator.hasNext()) {
      WeakReference reference = (WeakReference)iterator.next();
      Object listener = reference.get();
      if (listener == null) {
        // Drop listeners that have been garbage collected.
        iterator.remove();
      } else {
        receiver.receive(listener);
        if (collected != null) {
          collected.add(listener);
        }
      }
    }

  }

  interface Receiver {
    void receive(Object listener);
  }
}
