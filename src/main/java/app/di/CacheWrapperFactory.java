package app.di;

import app.commands.Observer;
import app.commands.RequestFactoryHolder;

/**
 * Provider of the Observer that wraps the request cache. It is null when there is no cache, so no
 * null check is made here.
 */
public final class CacheWrapperFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 cacheProvider;

  public CacheWrapperFactory(AppModule module, l4.a_2 cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public Observer get() {
    return provide(module, (RequestFactoryHolder) cacheProvider.get());
  }

  public static CacheWrapperFactory create(AppModule module, l4.a_2 cacheProvider) {
    return new CacheWrapperFactory(module, cacheProvider);
  }

  public static Observer provide(AppModule instance, RequestFactoryHolder cache) {
    return instance.wrapCache(cache);
  }
}
