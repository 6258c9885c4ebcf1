package app.di2;

import app.registry.Store;
import app.registry.Manager;
import app.registry.RoomRegistry;
import app.registry.EntityRegistry;
import app.notifier.MapPresenter;
import com.dordatix.base.homeapi.HomeApi;
import injection.c_2;
import l4.a_2;

/**
 * Produces a Manager through module.buildManager. Each get() resolves all five providers again and
 * builds a new result.
 */
public final class ClientFactory implements a_2 {
    private final AppModule module;
    private final a_2 chanBaseProvider;
    private final a_2 mapPresenterProvider;
    private final a_2 homeApiProvider;
    private final a_2 connManagerProvider;
    private final a_2 serviceProvider;

    public ClientFactory(AppModule module, a_2 chanBaseProvider, a_2 mapPresenterProvider, a_2 homeApiProvider, a_2 connManagerProvider, a_2 serviceProvider) {
        this.module = module;
        this.chanBaseProvider = chanBaseProvider;
        this.mapPresenterProvider = mapPresenterProvider;
        this.homeApiProvider = homeApiProvider;
        this.connManagerProvider = connManagerProvider;
        this.serviceProvider = serviceProvider;
    }

    public static ClientFactory create(AppModule module, a_2 chanBaseProvider, a_2 mapPresenterProvider, a_2 homeApiProvider, a_2 connManagerProvider, a_2 serviceProvider) {
        return new ClientFactory(module, chanBaseProvider, mapPresenterProvider, homeApiProvider, connManagerProvider, serviceProvider);
    }

    public static Manager provideClient(AppModule module, Store controller, MapPresenter store, HomeApi security, RoomRegistry client, EntityRegistry builder) {
        return (Manager) c_2.c(module.buildManager(controller, store, security, client, builder), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Manager get() {
        // Providers are read in parameter order, chanBase through service. A provider that yields
        // the wrong type fails at its cast with ClassCastException.
        return provideClient(this.module, (Store) this.chanBaseProvider.get(), (MapPresenter) this.mapPresenterProvider.get(), (HomeApi) this.homeApiProvider.get(), (RoomRegistry) this.connManagerProvider.get(), (EntityRegistry) this.serviceProvider.get());
    }
}
