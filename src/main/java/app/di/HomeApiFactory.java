/*
 * Provider that gathers the eight dependencies of a HomeApi from its providers and hands them to
 * AppModule.createHomeApi. Every get() calls all eight providers and casts each value to the type
 * createHomeApi expects, so a wrong type fails with ClassCastException. The module builds a
 * HomeApiClient and wraps it in a CachingHomeApi only when the Observer is non-null. The null
 * check applies to that result, not to the inputs.
 */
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

public final class HomeApiFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider restApiProvider;

  private final javax.inject.Provider configProvider;

  private final javax.inject.Provider clientProvider;

  private final javax.inject.Provider sessionProvider;

  private final javax.inject.Provider configCacheProvider;

  /**
   * Supplies the ClientIdSupplier, passed as createHomeApi's sixth argument.
   */
  private final javax.inject.Provider encryptionAdapterProvider;

  private final javax.inject.Provider queryProvider;

  /**
   * A null from this provider means createHomeApi returns the unwrapped client.
   */
  private final javax.inject.Provider cacheProvider;

  public HomeApiFactory(AppModule module, javax.inject.Provider restApiProvider, javax.inject.Provider configProvider, javax.inject.Provider clientProvider, javax.inject.Provider sessionProvider, javax.inject.Provider configCacheProvider, javax.inject.Provider encryptionAdapterProvider, javax.inject.Provider queryProvider, javax.inject.Provider cacheProvider) {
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
    // A null Observer passes through its cast unchanged; only a null HomeApi from the module is
    // rejected.
    return provideHomeApi(module, (ApiUrls) restApiProvider.get(), (AccountService) configProvider.get(), (HttpClient2) clientProvider.get(), (SessionData) sessionProvider.get(), (Store) configCacheProvider.get(), (ClientIdSupplier) encryptionAdapterProvider.get(), (QueryBuilder) queryProvider.get(), (Observer) cacheProvider.get());
  }

  public static HomeApiFactory create(AppModule module, javax.inject.Provider restApiProvider, javax.inject.Provider configProvider, javax.inject.Provider clientProvider, javax.inject.Provider sessionProvider, javax.inject.Provider configCacheProvider, javax.inject.Provider encryptionAdapterProvider, javax.inject.Provider queryProvider, javax.inject.Provider cacheProvider) {
    return new HomeApiFactory(module, restApiProvider, configProvider, clientProvider, sessionProvider, configCacheProvider, encryptionAdapterProvider, queryProvider, cacheProvider);
  }

  public static HomeApi provideHomeApi(AppModule instance, ApiUrls restApi, AccountService config, HttpClient2 client, SessionData session, Store configCache, ClientIdSupplier encryptionAdapter, QueryBuilder query, Observer cache) {
    return dagger.internal.Preconditions.checkNotNull(instance.createHomeApi(restApi, config, client, session, configCache, encryptionAdapter, query, cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
