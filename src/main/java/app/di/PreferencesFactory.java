/*
 * Supplies a ClientIdSupplier. get() fetches a ConsentStore from its provider and passes it
 * through provide to createAdapter, resolving both again on every call.
 */
package app.di;

import app.net.ClientIdSupplier;
import app.settings.ConsentStore;

/**
 * Provider of the ClientIdSupplier built from the ConsentStore. Each get() asks AppModule.createAdapter for it.
 */
public final class PreferencesFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider configProvider;

  public PreferencesFactory(AppModule module, javax.inject.Provider configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public ClientIdSupplier get() {
    // The raw provider's value is cast to ConsentStore; any other type throws ClassCastException.
    return provide(module, (ConsentStore) configProvider.get());
  }

  public static PreferencesFactory create(AppModule module, javax.inject.Provider configProvider) {
    return new PreferencesFactory(module, configProvider);
  }

  public static ClientIdSupplier provide(AppModule instance, ConsentStore config) {
    // A null from createAdapter throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(instance.createAdapter(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
