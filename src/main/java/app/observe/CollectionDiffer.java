package app.observe;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Compares two states of a collection or of a map by key: keys only in the new state are added,
 * keys in both with unequal values are replaced, and keys only in the old state are removed.
 */
final class CollectionDiffer {

  private CollectionDiffer() {
  }

  /**
   * Keys each item by mapper, in iteration order; a later item with the same key wins.
   */
  static Map buildMap(Collection items, ValueMapper mapper) {
    Map map = new LinkedHashMap();
    for (Object item : items) {
      map.put(mapper.map(item), item);
    }
    return map;
  }

  static Delta diff(Collection oldItems, Map oldMap, Collection newItems, ValueMapper mapper) {
    Map newMap = buildMap(newItems, mapper);
    return new Delta(newMap, diffMaps(oldMap, newMap));
  }

  /**
   * A null old map counts as empty.
   */
  static MapDelta diffMaps(Map oldMap, Map newMap) {
    MapDelta delta = new MapDelta();
    for (Iterator it = newMap.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      Object key = entry.getKey();
      if (oldMap == null || !oldMap.containsKey(key)) {
        delta.added.put(key, entry.getValue());
      } else if (!Objects.equals(oldMap.get(key), entry.getValue())) {
        delta.replaced.put(key, new Pair(oldMap.get(key), entry.getValue()));
      }
    }
    if (oldMap != null) {
      for (Iterator it = oldMap.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        if (!newMap.containsKey(entry.getKey())) {
          delta.changed.put(entry.getKey(), entry.getValue());
        }
      }
    }
    return delta;
  }

  static final class Delta {
    private final Map map;
    private final MapDelta mapDelta;

    Delta(Map map, MapDelta mapDelta) {
      this.map = map;
      this.mapDelta = mapDelta;
    }

    Map getMap() {
      return map;
    }

    MapDelta getMapDelta() {
      return mapDelta;
    }

    ListDelta getListDelta() {
      return new ListDelta(mapDelta);
    }
  }

  /**
   * Added values, replaced values as Pair(old, new), and removed (changed) old values, by key.
   */
  static final class MapDelta {
    private final Map added = new LinkedHashMap();
    private final Map replaced = new LinkedHashMap();
    private final Map changed = new LinkedHashMap();

    Map getAdded() {
      return added;
    }

    Map getReplaced() {
      return replaced;
    }

    Map getChanged() {
      return changed;
    }
  }

  /**
   * The same delta seen as items: added items, Pair(old, new) of replaced items, removed items.
   */
  static final class ListDelta {
    private final MapDelta delta;

    ListDelta(MapDelta delta) {
      this.delta = delta;
    }

    Collection getAdded() {
      return delta.getAdded().values();
    }

    Collection getReplaced() {
      return delta.getReplaced().values();
    }

    Collection getRemoved() {
      return delta.getChanged().values();
    }
  }
}
