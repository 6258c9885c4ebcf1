/*
 * Provider that builds a Data from a SettingsStore and a DataBuilder taken from its two providers
 * on every get(). AppModule.createData sets the store as the primary and the builder as the
 * secondary of a new Data, and checkNotNull rejects a null result with NullPointerException.
 */
package app.di;

import app.data.Data;
import app.data.DataBuilder;
import app.data.SettingsStore;

public final class RequestFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider configCacheProvider;

  private final javax.inject.Provider builderProvider;

  public RequestFactory(AppModule module, javax.inject.Provider configCacheProvider, javax.inject.Provider builderProvider) {
    this.module = module;
    this.configCacheProvider = configCacheProvider;
    this.builderProvider = builderProvider;
  }

  @Override
  public Data get() {
    // Both values are cast from raw providers, so a wrong type fails here with ClassCastException.
    return provideRequest(module, (SettingsStore) configCacheProvider.get(), (DataBuilder) builderProvider.get());
  }

  public static RequestFactory create(AppModule module, javax.inject.Provider configCacheProvider, javax.inject.Provider builderProvider) {
    return new RequestFactory(module, configCacheProvider, builderProvider);
  }

  public static Data provideRequest(AppModule instance, SettingsStore cache, DataBuilder builder) {
    return dagger.internal.Preconditions.checkNotNull(instance.createData(cache, builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
