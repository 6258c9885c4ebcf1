package app.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value entries, at most maxEntries of them, keys and values cut to maxLength characters.
 */
public class ChanResult {

    private final Map<String, String> entries = new HashMap<>();
    private final int maxEntries;
    private final int maxLength;

    public ChanResult(int maxEntries, int maxLength) {
        this.maxEntries = maxEntries;
        this.maxLength = maxLength;
    }

    public static String truncate(String text, int maxLength) {
        if (text == null) return null;
        text = text.trim();
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /**
     * False when nothing changed: the same value was already there, or the entries are full.
     */
    public synchronized boolean add(String key, String value) {
        key = truncate(key, maxLength);
        value = truncate(value, maxLength);
        if (entries.containsKey(key) ? String.valueOf(value).equals(String.valueOf(entries.get(key)))
                : entries.size() >= maxEntries) {
            return false;
        }
        entries.put(key, value);
        return true;
    }

    public synchronized void putAll(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            add(e.getKey(), e.getValue());
        }
    }

    public synchronized Map<String, String> entries() {
        return Collections.unmodifiableMap(new HashMap<>(entries));
    }
}
