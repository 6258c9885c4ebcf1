/*
 * Supplies a ModuleAction as a javax.inject.Provider by calling AppModule.newConfig on every get,
 * so each call yields a new instance, and checkNotNull turns a null result into a
 * NullPointerException.
 */
package app.di2;

import app.notifier.ModuleAction;

public final class ProvideConfigFactory implements javax.inject.Provider {
  private final AppModule module;

  public ProvideConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ModuleAction get() {
    return newConfig(module);
  }

  public static ProvideConfigFactory create(AppModule module) {
    return new ProvideConfigFactory(module);
  }

  public static ModuleAction newConfig(AppModule module) {
    return (ModuleAction) dagger.internal.Preconditions.checkNotNull(
        module.newConfig(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
