package app.di2;

import app.home.Manager;
import com.dordatix.base.homeapi.HomeApi;
import injection.c_2;
import l4.a_2;

/**
 * Supplies a Manager from module.buildHomeRegistry using a single HomeApi provider.
 */
public final class ManagerFactory implements a_2 {
    private final AppModule module;
    private final a_2 homeApiProvider;

    public ManagerFactory(AppModule module, a_2 homeApiProvider) {
        this.module = module;
        this.homeApiProvider = homeApiProvider;
    }

    public static ManagerFactory create(AppModule module, a_2 homeApiProvider) {
        return new ManagerFactory(module, homeApiProvider);
    }

    public static Manager provideManager(AppModule module, HomeApi security) {
        return (Manager) c_2.c(module.buildHomeRegistry(security), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Manager get() {
        // The HomeApi provider runs on every get(); whether the instance is shared depends on that
        // provider.
        return provideManager(this.module, (HomeApi) this.homeApiProvider.get());
    }
}
