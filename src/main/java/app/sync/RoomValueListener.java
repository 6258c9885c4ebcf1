/*
 * Gathers what the synchronisation service works with: an Android context, a login configuration,
 * a store, a dispatcher, an executor, a channel source, two value sources and a set of database
 * tables. All nine are fixed at construction and held in final fields.
 */
package app.sync;

import android.content.Context;

import app.dispatch.Dispatcher;
import app.telrodor.userupdate.LoginFragment;
import concurrency.ChanBase;
import source.ValueSource;
import store.DbTables;
import store.Store;

import java.util.concurrent.Executor;

/**
 * Synchronisation service, built by ServiceFactory with what it works with.
 */
public class RoomValueListener {
    private final Context context;
    private final LoginFragment config;
    private final Store store;
    private final Dispatcher dispatcher;
    private final Executor executor;
    private final ChanBase source;
    private final ValueSource firstStore;
    private final ValueSource secondStore;
    private final DbTables events;

    /**
     * Each argument is stored as given, without null checks, so the caller must pass every one
     * ready to use.
     */
    public RoomValueListener(Context context, LoginFragment config, Store store, Dispatcher dispatcher, Executor executor,
                             ChanBase source, ValueSource firstStore, ValueSource secondStore, DbTables events) {
        this.context = context;
        this.config = config;
        this.store = store;
        this.dispatcher = dispatcher;
        this.executor = executor;
        this.source = source;
        this.firstStore = firstStore;
        this.secondStore = secondStore;
        this.events = events;
    }
}
