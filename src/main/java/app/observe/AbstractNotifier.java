package app.observe;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import sink.ChangeSink;

/**
 * Notifier of a map of values V by key K, for listeners of type L. Each new map is compared with
 * the previous one; added values go to handleUpdate, removed ones to handleRemove and replaced
 * ones to handleUpdatePair, each to the listeners of its key, and the whole map to handleMap.
 * The four flags choose which of these are sent: isSticky for added values, isDeferred for
 * removed ones, isPersistent for replaced ones and isBlocking for the map.
 */
public abstract class AbstractNotifier<K, V, L> extends ChangeNotifier {
  protected final ListenerMap keyedListeners;

  public AbstractNotifier(Object fallbackKey) {
    this.keyedListeners = new ListenerMap(fallbackKey);
  }

  @Override
  protected void applyChange(Object oldValue, Object newValue, DispatchBatch batch) {
    final Map newMap = (Map) newValue;
    if (newMap == null || newMap.equals(oldValue)) {
      return;
    }
    CollectionDiffer.MapDelta delta = CollectionDiffer.diffMaps((Map) oldValue, newMap);
    Set listenerSets = new LinkedHashSet();
    if (isSticky()) {
      for (Object o : delta.getAdded().entrySet()) {
        final Map.Entry entry = (Map.Entry) o;
        queue(batch, listenerSets, entry.getKey(),
            listener -> handleUpdate((ChangeSink) listener, entry.getKey(), entry.getValue()));
      }
    }
    if (isDeferred()) {
      for (Object o : delta.getChanged().entrySet()) {
        final Map.Entry entry = (Map.Entry) o;
        queue(batch, listenerSets, entry.getKey(),
            listener -> handleRemove((ChangeSink) listener, entry.getKey(), entry.getValue()));
      }
    }
    if (isPersistent()) {
      for (Object o : delta.getReplaced().entrySet()) {
        final Map.Entry entry = (Map.Entry) o;
        final Pair pair = (Pair) entry.getValue();
        queue(batch, listenerSets, entry.getKey(), listener -> handleUpdatePair(
            (ChangeSink) listener, entry.getKey(), pair.getFirst(), pair.getSecond()));
      }
    }
    if (isBlocking()) {
      for (Object listenerSet : listenerSets) {
        batch.add(listener -> handleMap((ChangeSink) listener, newMap), (WeakListenerSet) listenerSet);
      }
    }
    for (Iterator it = this.listeners.iterator(); it.hasNext();) {
      ((ConvertingListener) it.next()).update(oldValue, newValue, batch);
    }
  }

  private void queue(DispatchBatch batch, Set listenerSets, Object key, WeakListenerSet.Receiver receiver) {
    WeakListenerSet keyListeners = this.keyedListeners.getListeners(key);
    batch.add(receiver, keyListeners);
    if (keyListeners != null) {
      listenerSets.add(keyListeners);
    }
  }

  protected abstract boolean isSticky();

  protected abstract boolean isDeferred();

  protected abstract boolean isPersistent();

  protected abstract boolean isBlocking();

  protected abstract void handleMap(ChangeSink sink, Object map);

  protected abstract void handleUpdate(ChangeSink sink, Object key, Object value);

  protected abstract void handleRemove(ChangeSink sink, Object key, Object value);

  protected abstract void handleUpdatePair(ChangeSink sink, Object key, Object oldValue, Object newValue);
}
