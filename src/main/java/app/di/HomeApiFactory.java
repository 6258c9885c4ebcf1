package app.di;

import com.dordatix.base.homeapi.HomeApi;

import app.api.model.ApiUrls;
import app.commands.Observer;
import app.data.SessionData;
import app.data.Store;
import app.http2.HttpClient2;
import app.net.ClientIdSupplier;
import app.oauth.AccountService;
import app.query.QueryBuilder;

/**
 * Provider of the HomeApi. All eight providers are resolved again on every get(), in constructor
 * order.
 */
public final class HomeApiFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 restApiProvider;

  private final l4.a_2 configProvider;

  private final l4.a_2 clientProvider;

  private final l4.a_2 sessionProvider;

  private final l4.a_2 configCacheProvider;

  /**
   * Its result is cast to ClientIdSupplier in get().
   */
  private final l4.a_2 encryptionAdapterProvider;

  private final l4.a_2 queryProvider;

  /**
   * May yield null, and the result is then the bare HomeApiClient without the caching wrapper.
   */
  private final l4.a_2 cacheProvider;

  public HomeApiFactory(AppModule module, l4.a_2 restApiProvider, l4.a_2 configProvider, l4.a_2 clientProvider, l4.a_2 sessionProvider, l4.a_2 configCacheProvider, l4.a_2 encryptionAdapterProvider, l4.a_2 queryProvider, l4.a_2 cacheProvider) {
    this.module = module;
    this.restApiProvider = restApiProvider;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
    this.sessionProvider = sessionProvider;
    this.configCacheProvider = configCacheProvider;
    this.encryptionAdapterProvider = encryptionAdapterProvider;
    this.queryProvider = queryProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public HomeApi get() {
    // The argument order must match provideHomeApi: the ClientIdSupplier comes before the
    // QueryBuilder here, while AppModule hands them to HomeApiClient the other way round.
    return provideHomeApi(module, (ApiUrls) restApiProvider.get(), (AccountService) configProvider.get(), (HttpClient2) clientProvider.get(), (SessionData) sessionProvider.get(), (Store) configCacheProvider.get(), (ClientIdSupplier) encryptionAdapterProvider.get(), (QueryBuilder) queryProvider.get(), (Observer) cacheProvider.get());
  }

  public static HomeApiFactory create(AppModule module, l4.a_2 restApiProvider, l4.a_2 configProvider, l4.a_2 clientProvider, l4.a_2 sessionProvider, l4.a_2 configCacheProvider, l4.a_2 encryptionAdapterProvider, l4.a_2 queryProvider, l4.a_2 cacheProvider) {
    return new HomeApiFactory(module, restApiProvider, configProvider, clientProvider, sessionProvider, configCacheProvider, encryptionAdapterProvider, queryProvider, cacheProvider);
  }

  public static HomeApi provideHomeApi(AppModule instance, ApiUrls restApi, AccountService config, HttpClient2 client, SessionData session, Store configCache, ClientIdSupplier encryptionAdapter, QueryBuilder query, Observer cache) {
    return k4.c_2.c(instance.createHomeApi(restApi, config, client, session, configCache, encryptionAdapter, query, cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
