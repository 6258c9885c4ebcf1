/*
 * Provider that builds an HttpClient2 from a ConsentStore and a TrustKitManager taken from its
 * providers on each get(), through AppModule.createHttpClient. A checkNotNull on the result throws
 * NullPointerException if the module returns null.
 */
package app.di;

import app.http2.HttpClient2;
import app.settings.ConsentStore;
import network.TrustKitManager;

public final class SessionClientFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider configProvider;

  private final javax.inject.Provider certProvider;

  public SessionClientFactory(AppModule module, javax.inject.Provider configProvider, javax.inject.Provider certProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.certProvider = certProvider;
  }

  @Override
  public HttpClient2 get() {
    // The TrustKitManager may be null; createHttpClient then builds the client without a custom
    // trust manager.
    return provideHttpClient(module, (ConsentStore) configProvider.get(), (TrustKitManager) certProvider.get());
  }

  public static SessionClientFactory create(AppModule module, javax.inject.Provider configProvider, javax.inject.Provider certProvider) {
    return new SessionClientFactory(module, configProvider, certProvider);
  }

  public static HttpClient2 provideHttpClient(AppModule instance, ConsentStore cfg, TrustKitManager manager) {
    return dagger.internal.Preconditions.checkNotNull(instance.createHttpClient(cfg, manager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
