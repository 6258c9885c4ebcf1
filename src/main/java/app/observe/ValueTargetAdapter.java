/*
 * Receiver queued by SingleValueNotifier. When fired for a listener, it passes its captured value
 * to the owner's static deliver method.
 */
package app.observe;

public final class ValueTargetAdapter implements WeakListenerSet.Receiver {
  public final SingleValueNotifier owner;
  public final Object value;

  public ValueTargetAdapter(SingleValueNotifier owner, Object value) {
    this.owner = owner;
    this.value = value;
  }

  @Override
  public final void receive(Object listener) {
    SingleValueNotifier owner = this.owner;
    Object value = this.value;
    android.support.v4.media.a_2.a(listener);
    SingleValueNotifier.deliver(owner, value, null);
  }
}
