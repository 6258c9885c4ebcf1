/*
 * Supplies a SignUpUseCase for injection. get() pulls the HTTP client, auth endpoints, client id
 * supplier and management URLs from their four providers and passes them, in that order, through
 * provide to createSync. Nothing is cached, so every get() resolves the providers again and calls
 * createSync again.
 */
package app.di;

import app.http2.HttpClient2;
import app.net.ClientIdSupplier;
import app.oauth.AuthEndpoints;
import app.signup.MgtUrlProvider;
import app.signup.SignUpUseCase;

/**
 * Provider of the SignUpUseCase. Each get() asks AppModule.createSync for it.
 */
public final class AuthServiceFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider clientProvider;
  private final javax.inject.Provider endpointsProvider;
  private final javax.inject.Provider adapterProvider;
  private final javax.inject.Provider mgtUrlProvider;

  public AuthServiceFactory(AppModule module, javax.inject.Provider clientProvider, javax.inject.Provider endpointsProvider, javax.inject.Provider adapterProvider, javax.inject.Provider mgtUrlProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.endpointsProvider = endpointsProvider;
    this.adapterProvider = adapterProvider;
    this.mgtUrlProvider = mgtUrlProvider;
  }

  @Override
  public SignUpUseCase get() {
    // The providers are raw, so each value is cast; a provider that yields another type throws
    // ClassCastException here.
    return provide(module, (HttpClient2) clientProvider.get(), (AuthEndpoints) endpointsProvider.get(), (ClientIdSupplier) adapterProvider.get(), (MgtUrlProvider) mgtUrlProvider.get());
  }

  /**
   * Static equivalent of the constructor.
   */
  public static AuthServiceFactory create(AppModule module, javax.inject.Provider clientProvider, javax.inject.Provider endpointsProvider, javax.inject.Provider adapterProvider, javax.inject.Provider mgtUrlProvider) {
    return new AuthServiceFactory(module, clientProvider, endpointsProvider, adapterProvider, mgtUrlProvider);
  }

  public static SignUpUseCase provide(AppModule instance, HttpClient2 client, AuthEndpoints endpoints, ClientIdSupplier adapter, MgtUrlProvider mgtUrl) {
    // A null from createSync throws NullPointerException carrying the message below instead of
    // being returned.
    return dagger.internal.Preconditions.checkNotNull(instance.createSync(client, endpoints, adapter, mgtUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
