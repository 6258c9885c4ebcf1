/*
 * Supplies a SecurityConfigRef. get() takes a ConsentStore from its provider and passes it through
 * provide to createBaseUrlProvider, calling it afresh each time.
 */
package app.di;

import app.settings.ConsentStore;
import network.SecurityConfigRef;

/**
 * Provider of the SecurityConfigRef built from the ConsentStore. Each get() asks AppModule.createBaseUrlProvider for it.
 */
public final class StorageFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider configProvider;

  public StorageFactory(AppModule module, javax.inject.Provider configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public SecurityConfigRef get() {
    // The raw provider's value is cast to ConsentStore; any other type throws ClassCastException.
    return provide(module, (ConsentStore) configProvider.get());
  }

  public static StorageFactory create(AppModule module, javax.inject.Provider configProvider) {
    return new StorageFactory(module, configProvider);
  }

  public static SecurityConfigRef provide(AppModule instance, ConsentStore config) {
    // A null from createBaseUrlProvider throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(instance.createBaseUrlProvider(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
