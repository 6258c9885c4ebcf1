/*
 * Supplies a TrustKitManager. get() takes the Context and the SecurityConfigRef from its two
 * providers and hands them through provide to createTrustManager, with no caching between calls.
 */
package app.di;

import android.content.Context;
import network.SecurityConfigRef;
import network.TrustKitManager;

/**
 * Provider of the TrustKitManager for the app context and security config. Each get() asks AppModule.createTrustManager for it.
 */
public final class CacheFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider contextProvider;
  private final javax.inject.Provider resolverProvider;

  public CacheFactory(AppModule module, javax.inject.Provider contextProvider, javax.inject.Provider resolverProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public TrustKitManager get() {
    // The providers are raw, so the values are cast; a value of the wrong type throws
    // ClassCastException.
    return provide(module, (Context) contextProvider.get(), (SecurityConfigRef) resolverProvider.get());
  }

  public static CacheFactory create(AppModule module, javax.inject.Provider contextProvider, javax.inject.Provider resolverProvider) {
    return new CacheFactory(module, contextProvider, resolverProvider);
  }

  public static TrustKitManager provide(AppModule instance, Context context, SecurityConfigRef resolver) {
    // A null result from createTrustManager raises NullPointerException with the message below, so
    // callers never receive null.
    return dagger.internal.Preconditions.checkNotNull(instance.createTrustManager(context, resolver), "Cannot return null from a non-@Nullable @Provides method");
  }
}
