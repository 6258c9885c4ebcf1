package app.di2;

import app.registry.RoomRegistry;
import app.registry.HomeLookupRegistry;
import com.dordatix.base.homeapi.HomeApi;
import injection.c_2;
import l4.a_2;

/**
 * Supplies a RoomRegistry from module.buildRoomRegistry, which takes a HomeLookupRegistry and a HomeApi.
 */
public final class ControllerFactory implements a_2 {
    private final AppModule module;
    private final a_2 managerProvider;
    private final a_2 homeApiProvider;

    public ControllerFactory(AppModule module, a_2 managerProvider, a_2 homeApiProvider) {
        this.module = module;
        this.managerProvider = managerProvider;
        this.homeApiProvider = homeApiProvider;
    }

    public static ControllerFactory create(AppModule module, a_2 managerProvider, a_2 homeApiProvider) {
        return new ControllerFactory(module, managerProvider, homeApiProvider);
    }

    public static RoomRegistry provideController(AppModule module, HomeLookupRegistry registry, HomeApi security) {
        return (RoomRegistry) c_2.c(module.buildRoomRegistry(registry, security), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RoomRegistry get() {
        // The HomeLookupRegistry provider is resolved before the HomeApi provider. Both are queried on each
        // call, with no caching.
        return provideController(this.module, (HomeLookupRegistry) this.managerProvider.get(), (HomeApi) this.homeApiProvider.get());
    }
}
