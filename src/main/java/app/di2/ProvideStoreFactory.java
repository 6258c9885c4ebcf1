/*
 * Supplies a Store as a javax.inject.Provider. Each get reads the HomeApi and EventAction
 * providers and calls AppModule.buildStore, which builds and fills a new Store every time. The
 * static buildStore wraps that call in checkNotNull, so a null result throws NullPointerException.
 */
package app.di2;

import app.notifier.EventAction;
import app.registry.Store;
import com.dordatix.base.homeapi.HomeApi;

public final class ProvideStoreFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider homeApiProvider;

  private final javax.inject.Provider configProvider;

  public ProvideStoreFactory(AppModule module, javax.inject.Provider homeApiProvider, javax.inject.Provider configProvider) {
    this.module = module;
    this.homeApiProvider = homeApiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Store get() {
    // configProvider supplies the EventAction, which buildStore passes only to HomeDeviceHandler.
    return buildStore(module, (HomeApi) homeApiProvider.get(), (EventAction) configProvider.get());
  }

  public static ProvideStoreFactory create(AppModule module, javax.inject.Provider homeApiProvider, javax.inject.Provider configProvider) {
    return new ProvideStoreFactory(module, homeApiProvider, configProvider);
  }

  public static Store buildStore(AppModule module, HomeApi homeApi, EventAction config) {
    return (Store) dagger.internal.Preconditions.checkNotNull(
        module.buildStore(homeApi, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
