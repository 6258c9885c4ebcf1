/*
 * Wraps a list of operations in a ListOperationImpl for ListOperationProvider.
 */
package app.listener;

import java.util.List;

public class ListOperationFactory {

    ListOperation createOperation(List operations) {
        return new ListOperationImpl(operations);
    }
}
