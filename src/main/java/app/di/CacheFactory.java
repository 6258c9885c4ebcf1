package app.di;

import android.content.Context;
import network.SecurityConfigRef;
import network.TrustKitManager;

/**
 * Provider of the TrustKitManager for the app context and security config. Each get() asks AppModule.createTrustManager for it.
 */
public final class CacheFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 contextProvider;
  private final l4.a_2 resolverProvider;

  public CacheFactory(AppModule module, l4.a_2 contextProvider, l4.a_2 resolverProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public TrustKitManager get() {
    return provide(module, (Context) contextProvider.get(), (SecurityConfigRef) resolverProvider.get());
  }

  public static CacheFactory create(AppModule module, l4.a_2 contextProvider, l4.a_2 resolverProvider) {
    return new CacheFactory(module, contextProvider, resolverProvider);
  }

  public static TrustKitManager provide(AppModule instance, Context context, SecurityConfigRef resolver) {
    return k4.c_2.c(instance.createTrustManager(context, resolver), "Cannot return null from a non-@Nullable @Provides method");
  }
}
