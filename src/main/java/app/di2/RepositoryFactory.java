/*
 * Builds a DeviceRegistry from a HomeApi and an AccountStore. Each is read from an untyped
 * Provider and cast in get() before the module's buildDeviceRegistry runs. ServiceFactory consumes
 * the resulting DeviceRegistry.
 */
package app.di2;

import app.registry.DeviceRegistry;
import app.account.AccountStore;
import com.dordatix.base.homeapi.HomeApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a DeviceRegistry from module.buildDeviceRegistry, with no caching between calls.
 */
public final class RepositoryFactory implements Provider {
    private final AppModule module;
    private final Provider homeApiProvider;
    /**
     * Despite its name, this provider must yield an AccountStore, or the cast in get() throws
     * ClassCastException.
     */
    private final Provider sourceProvider;

    public RepositoryFactory(AppModule module, Provider homeApiProvider, Provider sourceProvider) {
        this.module = module;
        this.homeApiProvider = homeApiProvider;
        this.sourceProvider = sourceProvider;
    }

    public static RepositoryFactory create(AppModule module, Provider homeApiProvider, Provider sourceProvider) {
        return new RepositoryFactory(module, homeApiProvider, sourceProvider);
    }

    /**
     * The parameter named crypto is the AccountStore. A null from buildDeviceRegistry makes
     * checkNotNull throw NullPointerException with the message shown.
     */
    public static DeviceRegistry provideRepository(AppModule module, HomeApi apiClient, AccountStore crypto) {
        return (DeviceRegistry) Preconditions.checkNotNull(module.buildDeviceRegistry(apiClient, crypto), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DeviceRegistry get() {
        // The HomeApi provider is resolved before the AccountStore provider, matching the argument order
        // of provideRepository.
        return provideRepository(this.module, (HomeApi) this.homeApiProvider.get(), (AccountStore) this.sourceProvider.get());
    }
}
