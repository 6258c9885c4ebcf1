package app.di2;

import app.home.Repository;
import app.home.Service;
import injection.c_2;
import l4.a_2;

/**
 * Supplies a Service built by module.buildEntityRegistry from whatever the Repository provider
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

    public static Service provideService(AppModule module, Repository registry) {
        return (Service) c_2.c(module.buildEntityRegistry(registry), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Service get() {
        // The repository provider is invoked on each call, so whether instances are shared depends
        // on that provider.
        return provideService(this.module, (Repository) this.repositoryProvider.get());
    }
}
