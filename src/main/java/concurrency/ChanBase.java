package concurrency;

import kotlin.jvm.functions.Function0;

/**
 * Runs tasks on the thread it stands for.
 */
public interface ChanBase {
    void post(Function0 task);
}
