/*
 * Builds the objects the app's injection graph asks for, each method taking its dependencies as
 * parameters, and most returning a new instance. The data objects form a chain: a SettingsBuilder
 * backs a SettingsStore, which with a DataBuilder backs a Data. That Data in turn backs a Store, a
 * SessionData together with a Recorder, and the "home" entry of a QueryBuilder. Network and auth
 * pieces derive from one ConsentStore: its base URL gives the REST, sync and management URLs and
 * the host for trust-manager lookup. createNullCache and wrapCache can yield null, which makes
 * createHomeApi return the plain client instead of a caching wrapper.
 */
package app.di;

import android.content.Context;

import com.dordatix.base.homeapi.HomeApi;

import app.account.AccountStore;
import app.account.AccountStoreImpl;
import app.api.model.ApiUrls;
import app.api.request.HomeApiUrls;
import app.auth.AuthSession;
import app.auth.OAuthApiClient;
import api.home.CachingHomeApi;
import app.commands.Observer;
import app.commands.RequestFactoryHolder;
import app.data.Data;
import app.data.DataBuilder;
import app.data.Recorder;
import app.data.SessionData;
import app.data.SettingsBuilder;
import app.data.SettingsStore;
import app.data.Store;
import app.device.UserAgent;
import app.notification.NotificationConfig;
import homeclient.HomeApiClient;
import app.http2.HttpClient2;
import app.listener.ListOperation;
import logging.Logger2;
import app.mgt.MgtUrls;
import app.mgt.SignUpClient;
import app.net.ClientIdSupplier;
import app.oauth.AccountService;
import app.oauth.AuthClient;
import app.oauth.AuthEndpoints;
import app.prefs.Storage;
import app.query.QueryBuilder;
import app.settings.ConsentStore;
import app.signup.MgtUrlProvider;
import app.signup.SignUpUseCase;
import json.adapters.EnumAdapter;
import json.adapters.ListAdapter;
import json.adapters.StringConverter;
import module.ModuleType;
import network.OkHttpNetworkClient;
import network.SecurityConfigRef;
import network.TrustKitManager;
import request.queue.RequestQueue;
import storage.StorageManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class AppModule {

  public DataBuilder createDataBuilder() {
    return new DataBuilder();
  }

  public SettingsBuilder createSettingsBuilder() {
    return new SettingsBuilder();
  }

  public AuthClient createAuthService(HttpClient2 client, AuthEndpoints endpoints, ClientIdSupplier adapter) {
    return new OAuthApiClient(client, endpoints, adapter);
  }

  public Store createStore(Data data) {
    final Store configCache = new Store();

    configCache.setPrimary(data);

    return configCache;
  }

  public SecurityConfigRef createBaseUrlProvider(ConsentStore cfg) { return new SecurityConfigRef(cfg.getResId()); }

  public QueryBuilder createQuery(Data primaryCache) {
    final QueryBuilder builder = new QueryBuilder();

    builder.put("home", primaryCache);
    builder.put("scenario_ids", new ListAdapter<>(StringConverter.create()));
    builder.put("device_types", new ListAdapter<>(new EnumAdapter<>(ModuleType.values(), ModuleType.Unknown)));

    return builder;
  }

  public Observer wrapCache(RequestFactoryHolder cache) {
    // Returns null for a null holder, as createNullCache gives, so the Observer reaching
    // createHomeApi can be null.
    return cache != null ? new RequestQueue(cache) : null;
  }

  public Data createData(SettingsStore settingsCache, DataBuilder builder) {
    final Data primaryCache = new Data();

    primaryCache.setPrimary(settingsCache);
    primaryCache.setSecondary(builder);

    return primaryCache;
  }

  public HttpClient2 createHttpClient(ConsentStore config, TrustKitManager manager) {
    // The string from UserAgent.userAgent is handed to the builder's setUrl; other builder
    // settings stay at their defaults unless a trust manager is added below.
    final HttpClient2.Builder networkClientBuilder = OkHttpNetworkClient.builder().setUrl(UserAgent.userAgent(config));
    // A trust manager is attached only when a manager is given, the base URL parses and has a
    // host, and the manager returns one for that host; any other case falls through to the
    // builder's default.
    if (manager != null) {
      String host;
      try {
        // URI.getHost returns null for a URI without a host part, such as a bare path, which the
        // null check below covers.
        host = new URI(config.getBaseUrl()).getHost();
      } catch (URISyntaxException e) {
        // A malformed base URL is logged and treated like a missing host rather than failing
        // client creation.
        Logger2.error(e);
        host = null;
      }
      if (host != null) {
        final X509TrustManager trustManager = manager.getTrustManager(host);
        if (trustManager != null) {
          networkClientBuilder.setTrustManager(trustManager);
        }
      }
    }
    return networkClientBuilder.build();
  }

  public AuthEndpoints createEndpoints(Context context, Storage storage, ConsentStore config) {
      return new OAuthEndpoints(context, storage, config);
  }


  public SettingsStore createSettingsStore(SettingsBuilder builder) {
    final SettingsStore cache = new SettingsStore();

    cache.setPrimary(builder);

    return cache;
  }

  public RequestFactoryHolder createNullCache() {
    return null;
  }

  /**
   * ClientIdProvider reads cfg on each call, so later changes to the client id or version name
   * show up.
   */
  public ClientIdSupplier createAdapter(ConsentStore cfg) { return new ClientIdProvider(cfg); }

  public TrustKitManager createTrustManager(Context context, SecurityConfigRef resolver) {
      return new TrustKitManager(context, resolver);
  }

  public Storage createStorage(Context context) {
    return new StorageManager(context);
  }

  public AccountService createConfig(AuthClient client, AuthEndpoints endpoints) {
      // Each call asks the endpoints for token storage, and OAuthEndpoints builds a new store on
      // every such call.
      return new AuthSession(client, endpoints.getTokenStorage());
  }

  public AccountStore createAccountStore() {
      return new AccountStoreImpl();
  }

  public SessionData createSessionData(Data primaryCache, Recorder configCache) {
    final SessionData secondary = new SessionData();

    secondary.setPrimary(primaryCache);
    secondary.setSecondary(configCache);

    return secondary;
  }

  public SignUpUseCase createSync(HttpClient2 networkClient, AuthEndpoints endpoints, ClientIdSupplier adapter, MgtUrlProvider mgtUrlProvider) {
      return new SignUpClient(networkClient, endpoints, adapter, mgtUrlProvider);
  }

  public HomeApi createHomeApi(ApiUrls restApi, AccountService config,
                               HttpClient2 client,
                               SessionData session,
                               Store configCache,
                               ClientIdSupplier connector,
                               QueryBuilder query,
                               Observer cache) {
    final HomeApiClient api = new HomeApiClient(restApi, config, client, session, configCache, query, connector);
    // With no Observer, callers get the HomeApiClient itself.
    return cache != null ? new CachingHomeApi(api, cache) : api;
  }

  public ApiUrls createRestApi(ConsentStore cfg) {
    final String prefix = cfg.getBaseUrl();

    // For a base URL "B" the two paths are "B/api/" and "B/syncapi/v1/".
    return new HomeApiUrls(prefix + "/api/", prefix + "/syncapi/v1/");
  }

  public MgtUrlProvider createMgtUrl(ConsentStore cfg) {
        // Appends "/mgt" to the same base URL, giving "B/mgt" for base "B".
        return new MgtUrls(cfg.getBaseUrl() + "/mgt");
  }

  public Recorder createRecorder() {
    return new Recorder();
  }

  NotificationConfig getHomeConfig(ConsentStore cfg) {
      return cfg.getNotificationConfig();
  }

  /**
   * An empty list gives an empty set. A non-ModuleType element fails the cast with
   * ClassCastException, and a null element makes copyOf throw NullPointerException.
   */
  EnumSet toEnumSet(List modules) {

    final List list = new ArrayList();

    for (Object module : modules) {
      list.add((ModuleType) module);
    }
    // The empty check is needed because EnumSet.copyOf on an empty collection that is not an
    // EnumSet throws IllegalArgumentException, having no element to take the enum type from.
    return list.isEmpty() ? EnumSet.noneOf(ModuleType.class) : EnumSet.copyOf(list);
  }

  LogoutManager createLogout(Context context, AccountService accountService, Storage storage, ListOperation operation, ConsentStore configStore, List callbacks, SessionHolder session) {
    // The LogoutManager reads the session from the holder once, in its constructor.
    return new LogoutManager(context, accountService, storage, operation, configStore, callbacks, session);
  }
}
