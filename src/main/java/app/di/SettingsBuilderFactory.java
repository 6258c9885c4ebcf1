/*
 * Supplies a SettingsBuilder; get() and the static provide both call createSettingsBuilder each
 * time, needing nothing but the module.
 */
package app.di;

import app.data.SettingsBuilder;

/**
 * Provider of a new SettingsBuilder. Each get() asks AppModule.createSettingsBuilder for it.
 */
public final class SettingsBuilderFactory implements javax.inject.Provider {
  private final AppModule module;

  public SettingsBuilderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SettingsBuilder get() {
    return provide(module);
  }

  public static SettingsBuilderFactory create(AppModule module) {
    return new SettingsBuilderFactory(module);
  }

  public static SettingsBuilder provide(AppModule instance) {
    // A null result throws NullPointerException with the message below.
    return dagger.internal.Preconditions.checkNotNull(instance.createSettingsBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
