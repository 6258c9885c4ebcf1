/*
 * Runs a list of operations and reports the outcome to an optional callback.
 */
package app.listener;

import java.util.Iterator;
import java.util.List;

class ListOperationImpl implements ListOperation {
    private final List operations;

    public ListOperationImpl(List operations) {
        this.operations = operations;
    }

    @Override
    public void perform(ResultCallback callback) {
        // An empty list completes at once with a null result, and a null callback is accepted
        // silently.
        if (this.operations.isEmpty()) {
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            // The PendingListener is built from the callback and the list size before iteration
            // starts.
            new PendingListener(callback, this.operations);
            Iterator iterator = this.operations.iterator();
            if (iterator.hasNext()) {
                // Any registered operation makes this call throw.
                android.support.v4.media.a_2.a(iterator.next());
                throw null;
            }
        }
    }
}
