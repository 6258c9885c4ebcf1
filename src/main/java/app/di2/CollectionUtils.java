/*
 * Static helpers over raw collections that find the first match, build a map, or copy matching
 * elements into a caller's collection.
 */
package app.di2;

import java.util.Collection;
import java.util.HashMap;

abstract class CollectionUtils {

    public interface Predicate<T> {
        boolean test(T obj);
    }

    public interface Mapper<T, R> {
        Object apply(T obj);
    }

    /**
     * Returns null both when nothing matches, including for an empty collection, and when the
     * matching element is itself null.
     */
    public static Object findFirst(Collection collection, Predicate condition) {
        for (Object anEnum : collection) {
            if (condition.test(anEnum))
                return anEnum;
        }
        return null;
    }

    // Elements whose key or value maps to null are left out.
    public static HashMap toMap(Collection collection, Mapper keyProducer, Mapper valueProducer) {
        HashMap map = new HashMap<Object, Object>(collection.size());
        for (Object o : collection) {
            Object key = keyProducer.apply(o);
            Object value = valueProducer.apply(o);
            if (key == null || value == null)
                continue;
            // On duplicate keys the later element overwrites the earlier one.
            map.put(key, value);
        }
        return map;
    }

    /**
     * Adds to result in iteration order and returns that same instance.
     */
    public static Collection filterInto(Collection collection, Collection result, Predicate condition) {
        for (Object o : collection) {
            if (condition.test(o))
                result.add(o);
        }
        return result;
    }

}
