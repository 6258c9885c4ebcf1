/*
 * Provider that takes a SettingsBuilder from its provider on each get() and has
 * AppModule.createSettingsStore set it as the primary of a new SettingsStore. A wrong provider
 * type throws ClassCastException at the cast, and a null result fails checkNotNull.
 */
package app.di;

import app.data.SettingsBuilder;
import app.data.SettingsStore;

public final class SettingsFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider builderProvider;

  public SettingsFactory(AppModule module, javax.inject.Provider builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public SettingsStore get() {
    return provideConfigCache(module, (SettingsBuilder) builderProvider.get());
  }

  public static SettingsFactory create(AppModule module, javax.inject.Provider builderProvider) {
    return new SettingsFactory(module, builderProvider);
  }

  public static SettingsStore provideConfigCache(AppModule instance, SettingsBuilder builder) {
    return dagger.internal.Preconditions.checkNotNull(instance.createSettingsStore(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
