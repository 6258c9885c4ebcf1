package app.di;

import app.commands.Observer;
import app.commands.RequestFactoryHolder;

/**
 * Provider of the Observer that wraps the request cache. It is null when there is no cache, so no
 * null check is made here.
 */
public final class CacheWrapperFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider cacheProvider;

  public CacheWrapperFactory(AppModule module, javax.inject.Provider cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public Observer get() {
    return provide(module, (RequestFactoryHolder) cacheProvider.get());
  }

  public static CacheWrapperFactory create(AppModule module, javax.inject.Provider cacheProvider) {
    return new CacheWrapperFactory(module, cacheProvider);
  }

  public static Observer provide(AppModule instance, RequestFactoryHolder cache) {
    return instance.wrapCache(cache);
  }
}
