package app.listener;

import java.util.List;

/**
 * onResult may receive null; ListOperationImpl passes null when there are no operations.
 */
public interface ListOperation {
    /**
     * Defines the structure for receiving the result of a list operation.
     */
    interface ResultCallback {
        void onResult(List result);
    }

    /**
     * Performs the operation, optionally using the provided callback to handle the result.
     * @param callback The callback to receive the result of the operation (may be null).
     */
    void perform(ResultCallback callback);
}
