/*
 * Holds only the owner, and each receive call has CollectionNotifier deliver the owner's whole map
 * to that listener.
 */
package app.observe;

import sink.ChangeSink;

/**
 * Delivers the whole map to one listener.
 */
final class SetReceiver implements ListenerMap.MapReceiver {
  private final CollectionNotifier owner;

  SetReceiver(CollectionNotifier owner) {
    this.owner = owner;
  }

  @Override
  public void receive(Object listener) {
    CollectionNotifier.dispatchMap(owner, (ChangeSink) listener);
  }
}
