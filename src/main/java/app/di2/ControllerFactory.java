package app.di2;

import app.registry.RoomRegistry;
import app.registry.HomeLookupRegistry;
import com.dordatix.base.homeapi.HomeApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a RoomRegistry from module.buildRoomRegistry, which takes a HomeLookupRegistry and a HomeApi.
 */
public final class ControllerFactory implements Provider {
    private final AppModule module;
    private final Provider managerProvider;
    private final Provider homeApiProvider;

    public ControllerFactory(AppModule module, Provider managerProvider, Provider homeApiProvider) {
        this.module = module;
        this.managerProvider = managerProvider;
        this.homeApiProvider = homeApiProvider;
    }

    public static ControllerFactory create(AppModule module, Provider managerProvider, Provider homeApiProvider) {
        return new ControllerFactory(module, managerProvider, homeApiProvider);
    }

    public static RoomRegistry provideController(AppModule module, HomeLookupRegistry registry, HomeApi security) {
        return (RoomRegistry) Preconditions.checkNotNull(module.buildRoomRegistry(registry, security), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RoomRegistry get() {
        // The HomeLookupRegistry provider is resolved before the HomeApi provider. Both are queried on each
        // call, with no caching.
        return provideController(this.module, (HomeLookupRegistry) this.managerProvider.get(), (HomeApi) this.homeApiProvider.get());
    }
}
