/*
 * Builds RoomValueListener objects from nine providers through the InstanceFactory contract. The
 * constructor and create only store the providers. Each get() call asks every provider for a
 * value, casts it to the type the RoomValueListener constructor expects and passes the values
 * through newInstance in a fixed order. newInstance can also be called directly when the nine
 * dependencies are already at hand.
 */
package app.sync;

import android.content.Context;

import app.dispatch.Dispatcher;
import concurrency.ChanBase;

import factory.InstanceFactory;

import inject.PlantDbHelper;

import java.util.concurrent.Executor;

import app.telrodor.userupdate.LoginFragment;

import source.ValueSource;

import store.DbTables;
import store.Store;

public final class ServiceFactory implements InstanceFactory {

    /**
     * Providers match constructor arguments by position only: contextProvider feeds the Context,
     * configProvider the LoginFragment, and so on down to eventProvider for the DbTables.
     */
    private final PlantDbHelper contextProvider;
    private final PlantDbHelper configProvider;
    private final PlantDbHelper storeProvider;
    private final PlantDbHelper dataProvider;
    private final PlantDbHelper executorProvider;
    private final PlantDbHelper sourceProvider;
    private final PlantDbHelper firstStoreProvider;
    private final PlantDbHelper secondStoreProvider;
    private final PlantDbHelper eventProvider;

    public ServiceFactory(
            PlantDbHelper contextProvider,
            PlantDbHelper configProvider,
            PlantDbHelper storeProvider,
            PlantDbHelper dataProvider,
            PlantDbHelper executorProvider,
            PlantDbHelper sourceProvider,
            PlantDbHelper firstStoreProvider,
            PlantDbHelper secondStoreProvider,
            PlantDbHelper eventProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.dataProvider = dataProvider;
        this.executorProvider = executorProvider;
        this.sourceProvider = sourceProvider;
        this.firstStoreProvider = firstStoreProvider;
        this.secondStoreProvider = secondStoreProvider;
        this.eventProvider = eventProvider;
    }

    /**
     * Static equivalent of the constructor, with the same argument order.
     */
    public static ServiceFactory create(
            PlantDbHelper contextProvider,
            PlantDbHelper configProvider,
            PlantDbHelper storeProvider,
            PlantDbHelper dataProvider,
            PlantDbHelper executorProvider,
            PlantDbHelper sourceProvider,
            PlantDbHelper firstStoreProvider,
            PlantDbHelper secondStoreProvider,
            PlantDbHelper eventProvider) {
        return new ServiceFactory(contextProvider, configProvider, storeProvider, dataProvider, executorProvider,
                sourceProvider, firstStoreProvider, secondStoreProvider, eventProvider);
    }

    /**
     * Passes its arguments unchanged, in the order the RoomValueListener constructor takes them.
     */
    public static RoomValueListener newInstance(
        Context context,
            LoginFragment config,
            Store store,
            Dispatcher dispatcher,
            Executor executor,
            ChanBase source,
            ValueSource firstStore,
            ValueSource secondStore,
            DbTables events) {
        return new RoomValueListener(context, config, store, dispatcher, executor, source, firstStore, secondStore, events);
    }

    /**
     * Every call builds a new RoomValueListener from fresh provider results; a provider returning
     * an object of the wrong type makes its cast throw ClassCastException before newInstance runs.
     */
    @Override
    public RoomValueListener get() {
        return newInstance((Context)this.contextProvider.get(),
                (LoginFragment) this.configProvider.get(),
                (Store)this.storeProvider.get(),
                (Dispatcher)this.dataProvider.get(),
                (Executor)this.executorProvider.get(),
                (ChanBase)this.sourceProvider.get(),
                (ValueSource)this.firstStoreProvider.get(),
                (ValueSource)this.secondStoreProvider.get(),
                (DbTables)this.eventProvider.get());
    }
}
