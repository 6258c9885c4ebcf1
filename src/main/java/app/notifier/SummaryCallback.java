/*
 * Listener contract with a single method taking a BaseData summary.
 */
package app.notifier;

import status.BaseData;
import sink.ChangeSink;

public interface SummaryCallback extends ChangeSink {
    void accept(BaseData data);
}
