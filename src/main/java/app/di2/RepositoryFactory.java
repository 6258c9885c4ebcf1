package app.di2;

import app.home.Repository;
import app.source.Source;
import com.dordatix.base.homeapi.HomeApi;
import injection.c_2;
import l4.a_2;

/**
 * Supplies a Repository from module.buildDeviceRegistry, with no caching between calls.
 */
public final class RepositoryFactory implements a_2 {
    private final AppModule module;
    private final a_2 homeApiProvider;
    private final a_2 sourceProvider;

    public RepositoryFactory(AppModule module, a_2 homeApiProvider, a_2 sourceProvider) {
        this.module = module;
        this.homeApiProvider = homeApiProvider;
        this.sourceProvider = sourceProvider;
    }

    public static RepositoryFactory create(AppModule module, a_2 homeApiProvider, a_2 sourceProvider) {
        return new RepositoryFactory(module, homeApiProvider, sourceProvider);
    }

    public static Repository provideRepository(AppModule module, HomeApi apiClient, Source crypto) {
        return (Repository) c_2.c(module.buildDeviceRegistry(apiClient, crypto), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Repository get() {
        // The HomeApi provider is resolved before the Source provider, matching the argument order
        // of provideRepository.
        return provideRepository(this.module, (HomeApi) this.homeApiProvider.get(), (Source) this.sourceProvider.get());
    }
}
