/*
 * Produces SyncTask objects from four providers through the InstanceFactory contract; each get()
 * call fetches fresh values, casts them and builds a new SyncTask through newInstance.
 */
package app.sync;

import app.dispatch.Dispatcher;
import concurrency.ChanBase;

import factory.InstanceFactory;

import inject.PlantDbHelper;

import java.util.concurrent.Executor;

import store.Store;

public final class TaskFactory implements InstanceFactory {

    private final PlantDbHelper executorProvider;
    private final PlantDbHelper storeProvider;
    private final PlantDbHelper dispatcherProvider;
    private final PlantDbHelper handlerProvider;

    /**
     * Arguments are taken by position: provider1 supplies the Executor, provider2 the Store,
     * provider3 the Dispatcher and provider4 the ChanBase handler.
     */
    public TaskFactory(PlantDbHelper provider1, PlantDbHelper provider2, PlantDbHelper provider3, PlantDbHelper provider4) {
        this.executorProvider = provider1;
        this.storeProvider = provider2;
        this.dispatcherProvider = provider3;
        this.handlerProvider = provider4;
    }

    public static TaskFactory create(PlantDbHelper provider1, PlantDbHelper provider2, PlantDbHelper provider3, PlantDbHelper provider4) {
        return new TaskFactory(provider1, provider2, provider3, provider4);
    }

    /**
     * Public route to the package-private SyncTask constructor for callers outside app.sync.
     */
    public static SyncTask newInstance(Executor executor, Store store, Dispatcher dispatcher, ChanBase handler) {
        return new SyncTask(executor, store, dispatcher, handler);
    }

    @Override
    public SyncTask get() {
        return newInstance((Executor)this.executorProvider.get(), (Store)this.storeProvider.get(), (Dispatcher)this.dispatcherProvider.get(), (ChanBase)this.handlerProvider.get());
    }
}
