/*
 * Turns a HomeApi into a HomeLookupRegistry by resolving the raw HomeApi provider and passing the
 * cast result with the module to provideManager.
 */
package app.di2;

import app.registry.HomeLookupRegistry;
import com.dordatix.base.homeapi.HomeApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a HomeLookupRegistry from module.buildHomeRegistry using a single HomeApi provider.
 */
public final class ManagerFactory implements Provider {
    private final AppModule module;
    private final Provider homeApiProvider;

    public ManagerFactory(AppModule module, Provider homeApiProvider) {
        this.module = module;
        this.homeApiProvider = homeApiProvider;
    }

    public static ManagerFactory create(AppModule module, Provider homeApiProvider) {
        return new ManagerFactory(module, homeApiProvider);
    }

    public static HomeLookupRegistry provideManager(AppModule module, HomeApi security) {
        return (HomeLookupRegistry) Preconditions.checkNotNull(module.buildHomeRegistry(security), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public HomeLookupRegistry get() {
        // The HomeApi provider is asked on each get() and nothing is cached here.
        // ControllerFactory takes a HomeLookupRegistry of this kind, and a null from
        // buildHomeRegistry throws NullPointerException.
        return provideManager(this.module, (HomeApi) this.homeApiProvider.get());
    }
}
