/*
 * Derives an EntityRegistry from a DeviceRegistry: get() resolves the raw repository provider,
 * casts its result and passes it with the module to provideService.
 */
package app.di2;

import app.registry.DeviceRegistry;
import app.registry.EntityRegistry;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a EntityRegistry built by module.buildEntityRegistry from whatever the DeviceRegistry provider
 * returns.
 */
public final class ServiceFactory implements Provider {
    private final AppModule module;
    private final Provider repositoryProvider;

    public ServiceFactory(AppModule module, Provider repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    public static ServiceFactory create(AppModule module, Provider repositoryProvider) {
        return new ServiceFactory(module, repositoryProvider);
    }

    public static EntityRegistry provideService(AppModule module, DeviceRegistry registry) {
        return (EntityRegistry) Preconditions.checkNotNull(module.buildEntityRegistry(registry), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public EntityRegistry get() {
        // The DeviceRegistry provider, of the kind RepositoryFactory builds, is queried on every
        // call. ClientFactory consumes the EntityRegistry as its fifth input, and a null from
        // buildEntityRegistry throws NullPointerException.
        return provideService(this.module, (DeviceRegistry) this.repositoryProvider.get());
    }
}
