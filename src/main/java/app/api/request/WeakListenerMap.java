/*
 * Holds listener entries keyed by object, plus one target object, and runs notifications for a key
 * either inline or on a task queue. dispatchNotification always goes through the queue, while
 * notifyListeners with z false runs on the caller's thread. When no queue is given, each map
 * creates its own serial TaskQueue, so queued notifications from one map run one after another in
 * submission order.
 */
package app.api.request;

import app.queue.QueueKind;
import app.queue.TaskQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class WeakListenerMap {
    private final Object target;
    private final Map listeners = new HashMap<>();
    private final TaskQueue lock;

    public interface Listener {}

    public WeakListenerMap(Object target) {
        this(target, null);
    }

    // Looks up the entries registered for the target and for the key.
    private void notifyListenersNow(Object key, Listener listener, Set set) {
        Object obj = this.target;
        if (obj != null) {
            android.support.v4.media.a_2.a(this.listeners.get(obj));
        }
        // The key's entry is handled separately only when the key differs from the target, so a
        // key equal to the target is not processed twice; the key must not be null.
        if (!key.equals(this.target)) {
            android.support.v4.media.a_2.a(this.listeners.get(key));
        }
    }

    public void dispatchNotification(Object key, Listener f) {
        notifyListeners(key, f, true, null);
    }


    /**
     * When z is true, the work is deferred to the queue and this method returns at once; when z is
     * false, it runs before returning.
     */
    public void notifyListeners(final Object key, final Listener listener, boolean z, final Set set) {
        if (z) {
            this.lock.execute(new Runnable() {
                @Override
                public void run() {
                    notifyListenersNow(key, listener, set);
                }
            });
        } else {
            notifyListenersNow(key, listener, set);
        }
    }
    
    public WeakListenerMap(Object target, TaskQueue taskQueue) {
        this.target = target;
        if (taskQueue == null) {
            taskQueue = new TaskQueue("WeakListenerMap", QueueKind.Serial);
        }
        this.lock = taskQueue;
    }
}
