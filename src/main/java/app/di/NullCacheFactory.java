/*
 * Provider that always yields a null RequestFactoryHolder: it calls createNullCache, ignores what
 * it returns, and has no null check like the other factories, so null is an allowed result.
 */
package app.di;

import app.commands.RequestFactoryHolder;

public final class NullCacheFactory implements javax.inject.Provider {
  private final AppModule module;

  public NullCacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RequestFactoryHolder get() {
    return provideNullCache(module);
  }

  public static NullCacheFactory create(AppModule module) {
    return new NullCacheFactory(module);
  }

  public static RequestFactoryHolder provideNullCache(AppModule module) {
    module.createNullCache();
    return null;
  }
}
