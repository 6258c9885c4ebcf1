package app.queue;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on its own named background thread, one at a time in the order they were given.
 */
public class TaskQueue implements Executor {

    private final ExecutorService executor;

    public TaskQueue(final String name, QueueKind kind) {
        executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void enqueue(Runnable task) {
        execute(task);
    }

    public void submit(Runnable task) {
        execute(task);
    }
}
