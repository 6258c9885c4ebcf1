/*
 * Holds the callback, a count of outstanding items taken from the list size, and a LinkedList for
 * results; each instance creates its own serial TaskQueue.
 */
package app.listener;

import app.queue.QueueKind;
import app.queue.TaskQueue;

import java.util.LinkedList;
import java.util.List;

class PendingListener {

    private final ListOperation.ResultCallback callback;
    private List pendingResults;
    private int remaining;
    private final TaskQueue logger = new TaskQueue("RegisterInternalListener", QueueKind.Serial);

    PendingListener(final ListOperation.ResultCallback callback, final List list) {
        this.callback = callback;
        // The list must not be null; its size is read once, so later changes to the list do not
        // change remaining.
        this.remaining = list.size();
        this.pendingResults = new LinkedList();
    }
}
