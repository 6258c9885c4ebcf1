/*
 * Dispatches every task held in the store across three hops: start() queues a job on the executor,
 * that job posts dispatchAll to the handler, and dispatchAll sends each task from store.getTasks()
 * to the dispatcher in iteration order.
 */
package app.sync;

import app.dispatch.Dispatcher;
import concurrency.ChanBase;

import java.util.Iterator;
import java.util.concurrent.Executor;

import model.Task;

import store.Store;

public class SyncTask {

    private final ChanBase handler;
    private final Executor executor;
    private final Store store;
    private final Dispatcher dispatcher;

    SyncTask(Executor executor, Store store, Dispatcher dispatcher, ChanBase handler) {
        this.executor = executor;
        this.store = store;
        this.dispatcher = dispatcher;
        this.handler = handler;
    }

    /**
     * Returns null only because the lambda given to post must return a value.
     */
    private Object dispatchAll() {
        Iterator iterator = this.store.getTasks().iterator();

        while (iterator.hasNext()) {
            Task task = (Task) iterator.next();
            this.dispatcher.dispatch(task);
        }

        return null;
    }

    private void runOnHandler() {
        this.handler.post(() -> {
            return this.dispatchAll();
        });
    }

    public void start() {
        this.executor.execute(() -> {
            this.runOnHandler();
        });
    }
}
