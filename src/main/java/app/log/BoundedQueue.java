/*
 * Keeps a LinkedBlockingQueue within a size limit: add inserts the element, then polls the oldest
 * entries until size is at most capacity.
 */
package app.log;

import java.util.concurrent.LinkedBlockingQueue;

public class BoundedQueue extends LinkedBlockingQueue {

    private int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(Object element) {
        super.add(element);
        while (this.size() > this.capacity) {
            super.poll();
        }
        return true;
    }

}
