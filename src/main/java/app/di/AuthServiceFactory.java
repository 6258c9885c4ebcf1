package app.di;

import app.http2.HttpClient2;
import app.net.ClientIdSupplier;
import app.oauth.AuthEndpoints;
import app.signup.MgtUrlProvider;
import app.signup.SignUpUseCase;

/**
 * Provider of the SignUpUseCase. Each get() asks AppModule.createSync for it.
 */
public final class AuthServiceFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 clientProvider;
  private final l4.a_2 endpointsProvider;
  private final l4.a_2 adapterProvider;
  private final l4.a_2 mgtUrlProvider;

  public AuthServiceFactory(AppModule module, l4.a_2 clientProvider, l4.a_2 endpointsProvider, l4.a_2 adapterProvider, l4.a_2 mgtUrlProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.endpointsProvider = endpointsProvider;
    this.adapterProvider = adapterProvider;
    this.mgtUrlProvider = mgtUrlProvider;
  }

  @Override
  public SignUpUseCase get() {
    return provide(module, (HttpClient2) clientProvider.get(), (AuthEndpoints) endpointsProvider.get(), (ClientIdSupplier) adapterProvider.get(), (MgtUrlProvider) mgtUrlProvider.get());
  }

  public static AuthServiceFactory create(AppModule module, l4.a_2 clientProvider, l4.a_2 endpointsProvider, l4.a_2 adapterProvider, l4.a_2 mgtUrlProvider) {
    return new AuthServiceFactory(module, clientProvider, endpointsProvider, adapterProvider, mgtUrlProvider);
  }

  public static SignUpUseCase provide(AppModule instance, HttpClient2 client, AuthEndpoints endpoints, ClientIdSupplier adapter, MgtUrlProvider mgtUrl) {
    return k4.c_2.c(instance.createSync(client, endpoints, adapter, mgtUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
