package app.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The last items added, at most max of them; older ones are dropped first.
 */
public class RecentItems {

    private final List<String> items = new ArrayList<>();
    private final int max;

    public RecentItems(int max) {
        this.max = max;
    }

    public synchronized void addAll(List<String> added) {
        items.addAll(added);
        while (items.size() > max) {
            items.remove(0);
        }
    }

    public synchronized List<String> items() {
        return new ArrayList<>(items);
    }

    /**
     * Returns the items and empties the list.
     */
    public synchronized List<String> drain() {
        List<String> copy = items();
        items.clear();
        return copy;
    }
}
