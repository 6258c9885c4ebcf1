/*
 * Provider that builds an AuthClient by fetching an HttpClient2, AuthEndpoints and
 * ClientIdSupplier from its three providers on every get() and passing them to
 * AppModule.createAuthService, which wraps them in an OAuthApiClient. The static create and
 * provideAuthClient let callers build the factory or the client without an instance.
 */
package app.di;

import app.http2.HttpClient2;
import app.net.ClientIdSupplier;
import app.oauth.AuthClient;
import app.oauth.AuthEndpoints;

public final class AuthClientFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider clientProvider;

  private final javax.inject.Provider endpointsProvider;

  private final javax.inject.Provider adapterProvider;

  public AuthClientFactory(AppModule module, javax.inject.Provider clientProvider, javax.inject.Provider endpointsProvider, javax.inject.Provider adapterProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.endpointsProvider = endpointsProvider;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public AuthClient get() {
    // Each value is cast from a raw provider, so a provider of the wrong type throws
    // ClassCastException here.
    return provideAuthClient(module, (HttpClient2) clientProvider.get(), (AuthEndpoints) endpointsProvider.get(), (ClientIdSupplier) adapterProvider.get());
  }

  public static AuthClientFactory create(AppModule module, javax.inject.Provider clientProvider, javax.inject.Provider endpointsProvider, javax.inject.Provider adapterProvider) {
    return new AuthClientFactory(module, clientProvider, endpointsProvider, adapterProvider);
  }

  public static AuthClient provideAuthClient(AppModule instance, HttpClient2 client, AuthEndpoints endpoints, ClientIdSupplier adapter) {
    // checkNotNull throws NullPointerException with this message if the module ever returns null.
    return dagger.internal.Preconditions.checkNotNull(instance.createAuthService(client, endpoints, adapter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
