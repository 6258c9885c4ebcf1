/*
 * Builds a Manager from five collaborators pulled from raw Providers, then hands them to
 * AppModule.buildManager. Because the Providers are untyped, get() casts each result, so a
 * Provider wired to the wrong type fails with ClassCastException only when get() runs. The
 * MapPresenter it consumes is the type SessionFactory yields.
 */
package app.di2;

import app.registry.Store;
import app.registry.Manager;
import app.registry.RoomRegistry;
import app.registry.EntityRegistry;
import app.notifier.MapPresenter;
import com.dordatix.base.homeapi.HomeApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces a Manager through module.buildManager. Each get() resolves all five providers again and
 * builds a new result.
 */
public final class ClientFactory implements Provider {
    private final AppModule module;
    /**
     * Field names do not follow the types: chanBaseProvider must supply a Store,
     * connManagerProvider a RoomRegistry and serviceProvider an EntityRegistry.
     */
    private final Provider chanBaseProvider;
    private final Provider mapPresenterProvider;
    private final Provider homeApiProvider;
    private final Provider connManagerProvider;
    private final Provider serviceProvider;

    public ClientFactory(AppModule module, Provider chanBaseProvider, Provider mapPresenterProvider, Provider homeApiProvider, Provider connManagerProvider, Provider serviceProvider) {
        this.module = module;
        this.chanBaseProvider = chanBaseProvider;
        this.mapPresenterProvider = mapPresenterProvider;
        this.homeApiProvider = homeApiProvider;
        this.connManagerProvider = connManagerProvider;
        this.serviceProvider = serviceProvider;
    }

    public static ClientFactory create(AppModule module, Provider chanBaseProvider, Provider mapPresenterProvider, Provider homeApiProvider, Provider connManagerProvider, Provider serviceProvider) {
        return new ClientFactory(module, chanBaseProvider, mapPresenterProvider, homeApiProvider, connManagerProvider, serviceProvider);
    }

    public static Manager provideClient(AppModule module, Store controller, MapPresenter store, HomeApi security, RoomRegistry client, EntityRegistry builder) {
        return (Manager) Preconditions.checkNotNull(module.buildManager(controller, store, security, client, builder), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Manager get() {
        // Providers are called left to right in argument order, from the Store first to the
        // EntityRegistry last, so any side effects of one run before the next. A null from
        // buildManager throws NullPointerException.
        return provideClient(this.module, (Store) this.chanBaseProvider.get(), (MapPresenter) this.mapPresenterProvider.get(), (HomeApi) this.homeApiProvider.get(), (RoomRegistry) this.connManagerProvider.get(), (EntityRegistry) this.serviceProvider.get());
    }
}
