package app.di2;

import app.registry.DeviceRegistry;
import app.registry.EntityRegistry;
import injection.c_2;
import l4.a_2;

/**
 * Supplies a EntityRegistry built by module.buildEntityRegistry from whatever the DeviceRegistry provider
 * returns.
 */
public final class ServiceFactory implements a_2 {
    private final AppModule module;
    private final a_2 repositoryProvider;

    public ServiceFactory(AppModule module, a_2 repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    public static ServiceFactory create(AppModule module, a_2 repositoryProvider) {
        return new ServiceFactory(module, repositoryProvider);
    }

    public static EntityRegistry provideService(AppModule module, DeviceRegistry registry) {
        return (EntityRegistry) c_2.c(module.buildEntityRegistry(registry), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public EntityRegistry get() {
        // The repository provider is invoked on each call, so whether instances are shared depends
        // on that provider.
        return provideService(this.module, (DeviceRegistry) this.repositoryProvider.get());
    }
}
