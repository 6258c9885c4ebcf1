/*
 * Builds the application's object graph in the style of a Dagger component. The Builder collects
 * the modules, and the private constructor stores two of them and calls initialize, which assigns
 * one Provider field per binding in dependency order. Most providers are wrapped in DoubleCheck,
 * so each shared object is built once on its first get() and reused after that. The application
 * and drawer activity are injected directly. The five classes in activityInjectorMap are instead
 * served through a DispatchingAndroidInjector that hands out per-class subcomponent factories.
 * Those subcomponents reach back into this component's providers through the static accessors.
 */
package di.app;

import app.oauth.AccountService;
import app.settings.ConsentStore;
import app.di.AuthClientFactory;
import app.di.AuthServiceFactory;
import app.di.ApiFactory;
import app.di.CacheFactory;
import app.di.CacheWrapperFactory;
import app.di.ClientFactory;
import app.di.ConfigFactory;
import app.di.ConsentFactory;
import app.di.DataFactory;
import app.di.DeviceFactory;
import app.di.HelperFactory;
import app.di.HomeApiFactory;
import app.di.LoginFactory;
import app.di.LogoutManager;
import app.di.LogoutManagerFactory;
import app.di.NullCacheFactory;
import app.di.OAuthFactory;
import app.di.PreferencesFactory;
import app.di.QueryFactory;
import app.di.RequestFactory;
import app.di.SessionClientFactory;
import app.di.SessionFactory;
import app.di.SettingsBuilderFactory;
import app.di.SettingsFactory;
import app.di.StorageFactory;
import app.di.StoreFactory;
import app.di.TokenRefresherFactory;
import app.di2.AdapterFactory;
import app.di2.ConverterFactory;
import app.di2.ListenerFactory;
import app.di2.ResolverFactory;
import app.di2.ProviderFactory;
import app.di2.ProvideSettingsFactory;
import app.di2.ProvideConfigFactory;
import app.di2.ProvideRepositoryFactory;
import app.di2.ProvideStoreFactory;
import app.di2.ManagerFactory;
import app.di2.ControllerFactory;
import app.di2.RepositoryFactory;
import app.di2.ServiceFactory;
import app.di2.ProvideRegistryFactory;
import app.drawer.DrawerActivityInjector;
import app.listener.ListOperationFactory;
import app.listener.ListOperationProvider;
import app.notification.BackgroundReceiverComponent;
import app.notification.EventDispatcherFactory;
import app.notification.ForegroundReceiverComponent;
import app.notification.NotificationInjectorFactory;
import app.notification.NotificationModule;
import app.notifier.StringValueAction;
import app.registry.Registry;
import app.webview.WebviewComponent;
import app.webview.WebviewModule;
import app.webview.WebviewPresenter;
import app.webview.WebviewPresenterFactory;

import com.ixralin.doorentrytouch.ApplicationFieldSetter;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.dordatix.android.marketingmessaging.MessageDetailsActivity;
import com.dordatix.android.marketingmessaging.MessageDetailsComponent;
import com.dordatix.android.marketingmessaging.MessageModule;
import com.dordatix.android.marketingmessaging.MessagePresenter;
import com.dordatix.android.marketingmessaging.MessagePresenterModule;
import com.dordatix.android.marketingmessaging.MessageStore;
import com.dordatix.android.marketingmessaging.MessageStoreProvider;
import com.dordatix.android.marketingmessaging.autologin.AutoLoginListener;
import com.dordatix.android.marketingmessaging.autologin.AutoLoginModule;
import com.dordatix.android.marketingmessaging.autologin.AutoLoginModuleFactory;
import com.dordatix.android.notification.BackgroundReceiverInjector;
import com.dordatix.android.notification.ForegroundReceiverInjector;
import com.dordatix.android.notification.NotificationBackgroundActionReceiver;
import com.dordatix.android.notification.NotificationEventDispatcher;
import com.dordatix.android.notification.NotificationForegroundActionReceiver;
import com.dordatix.base.kit.intent.sign.SignActivity;
import com.dordatix.base.kit.intent.sign.SignActivityBinder;
import com.dordatix.base.kit.intent.sign.SignComponent;
import com.dordatix.base.kit.intent.sign.SignScreenFactory;
import com.dordatix.base.kit.webview.WebviewActivity;
import com.dordatix.base.kit.webview.WebviewPresenterBinder;

import java.util.Map;

/**
 * Final with a private constructor, so instances come only from builder().build().
 */
public final class AppComponentImpl implements AppInjector {

  /**
   * Kept after construction because getApplicationModule hands it to the message-details
   * subcomponent, which reads the application context straight from the module.
   */
  private final ApplicationModule applicationModule;

  /**
   * Kept so createMessagingManager can build a MessagePresenter whenever one is asked for. The
   * other modules live on only inside the factories that initialize gives them to.
   */
  private final MessageModule marketingModule;

  /**
   * The five subcomponent-factory providers are not memoized. Each get() returns a new factory
   * object, so an instance bound into one factory is not seen by the next get().
   */
  private javax.inject.Provider signSubcomponentFactory;

  private javax.inject.Provider foregroundSubcomponentFactory;

  private javax.inject.Provider backgroundSubcomponentFactory;

  private javax.inject.Provider webviewSubcomponentFactory;

  private javax.inject.Provider messageDetailsSubcomponentFactory;

  /**
   * Not wrapped in DoubleCheck, so every get() calls ApplicationModule.provideApplicationContext
   * again.
   */
  private javax.inject.Provider contextProvider;

  /**
   * Memoized placeholder ConsentStore from AppModule.provideFallbackEntry. Many later bindings
   * take it, so it is assigned inline while storageProvider is set up, before any of them.
   */
  private javax.inject.Provider fallbackEntryProvider;

  private javax.inject.Provider storageProvider;

  private javax.inject.Provider cacheProvider;

  /**
   * Memoized SessionClientFactory binding, assigned inline inside the marketingMessagingProvider
   * setup. It is later passed to the auth-client, auth-service and home API bindings.
   */
  private javax.inject.Provider repositoryProvider;

  /**
   * Memoized MessageStore, shared by drawer-activity injection and every presenter built by
   * createMessagingManager.
   */
  private javax.inject.Provider marketingMessagingProvider;

  private javax.inject.Provider deviceProvider;

  private javax.inject.Provider tokenProvider;

  private javax.inject.Provider preferencesProvider;

  private javax.inject.Provider sessionStoreProvider;

  /**
   * Memoized ConfigFactory binding. The webview and message-details subcomponents cast its value
   * to AccountService.
   */
  private javax.inject.Provider accountProvider;

  private javax.inject.Provider tokenRefresherProvider;

  private javax.inject.Provider authProvider;

  /**
   * Holds the empty list from AppModule.provideEmptyItems. It feeds both the login and
   * logout-manager bindings.
   */
  private javax.inject.Provider emptyItemsProvider;

  private javax.inject.Provider loginProvider;

  private javax.inject.Provider emptyHistoryProvider;

  /**
   * ListOperationProvider binding, built from listOperationFactory and the empty history list.
   */
  private javax.inject.Provider networkProvider;

  private javax.inject.Provider settingsProvider;

  private javax.inject.Provider settingsFactoryProvider;

  private javax.inject.Provider storeFactoryProvider;

  private javax.inject.Provider listenerFactoryProvider;

  private javax.inject.Provider resolverFactoryProvider;

  private javax.inject.Provider configFactoryProvider;

  private javax.inject.Provider providerFactoryProvider;

  private javax.inject.Provider provideSettingsProvider;

  /**
   * Needs seven of the data-module providers assigned just before it, so it can only be set after
   * all of them.
   */
  private javax.inject.Provider appSessionProvider;

  /**
   * Memoized AdapterFactory binding. The webview presenter casts its value to StringValueAction.
   */
  private javax.inject.Provider adapterProvider;

  private javax.inject.Provider provideConfigProvider;

  private javax.inject.Provider provideRepositoryProvider;

  private javax.inject.Provider apiProvider;

  private javax.inject.Provider settingsBuilderProvider;

  private javax.inject.Provider settingsCacheProvider;

  private javax.inject.Provider dataProvider;

  private javax.inject.Provider requestProvider;

  private javax.inject.Provider helperProvider;

  private javax.inject.Provider sessionProvider;

  private javax.inject.Provider storeProvider;

  private javax.inject.Provider queryProvider;

  private javax.inject.Provider nullCacheProvider;

  private javax.inject.Provider cacheWrapperProvider;

  private javax.inject.Provider homeApiProvider;

  private javax.inject.Provider provideStoreProvider;

  private javax.inject.Provider managerProvider;

  private javax.inject.Provider controllerProvider;

  private javax.inject.Provider clientProvider;

  private javax.inject.Provider sdkRepositoryProvider;

  private javax.inject.Provider serviceProvider;

  private javax.inject.Provider appClientProvider;

  private javax.inject.Provider appHelperProvider;

  /**
   * Memoized registry. It feeds dataStoreProvider, and the webview presenter casts its value to
   * Registry.
   */
  private javax.inject.Provider registryProvider;

  private javax.inject.Provider dataStoreProvider;

  private javax.inject.Provider logoutManagerProvider;

  /**
   * Memoized SignScreenFactory; every sign activity is bound to this one instance.
   */
  private javax.inject.Provider signPresenterProvider;

  private javax.inject.Provider consentProvider;

  private javax.inject.Provider injectorProvider;

  /**
   * Memoized NotificationEventDispatcher. The foreground and background receiver subcomponents
   * both inject this same instance.
   */
  private javax.inject.Provider receiverInjectorProvider;

  /**
   * Only applicationModule has a setter. The other six fields are therefore still null when
   * build() runs, and build() always replaces them with new default instances.
   */
  public static final class Builder {

    private MessageModule marketingModule;

    private app.di.AppModule diModule;

    private AppModule appModule;

    private ApplicationModule applicationModule;

    private ListOperationFactory listOperationFactory;

    private app.di2.AppModule dataModule;

    private NotificationModule injectorModule;

    public AppInjector build() {
      if (marketingModule == null) {
        this.marketingModule = new MessageModule();
      }
      if (diModule == null) {
        this.diModule = new app.di.AppModule();
      }
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // applicationModule has no default because it must wrap the VctApplication. If
      // applicationModule(...) was never called, checkBuilderRequirement throws
      // IllegalStateException.
      dagger.internal.Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (listOperationFactory == null) {
        this.listOperationFactory = new ListOperationFactory();
      }
      if (dataModule == null) {
        this.dataModule = new app.di2.AppModule();
      }
      if (injectorModule == null) {
        this.injectorModule = new NotificationModule();
      }
      // Each build() returns a separate component with its own memoized objects. Two components
      // built this way share none of their singletons.
      return new AppComponentImpl(
          marketingModule,
          diModule,
          appModule,
          applicationModule,
          listOperationFactory,
          dataModule,
          injectorModule);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull rejects a null module with NullPointerException here, at set time, rather
      // than later in build().
      this.applicationModule = (ApplicationModule) dagger.internal.Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Private, so builder() is the only way to get a Builder.
     */
    private Builder() {}
  }

  /**
   * These static accessors let the inner subcomponent classes read this component's provider
   * fields. They return the memoized providers themselves, so subcomponents share the parent's
   * singletons instead of creating their own.
   */
  static javax.inject.Provider getAccountProvider(AppComponentImpl applicationComponent) {
    return applicationComponent.accountProvider;
  }

  static javax.inject.Provider getRegistryProvider(AppComponentImpl applicationComponent) {
    return applicationComponent.registryProvider;
  }

  static javax.inject.Provider getFallbackEntryProvider(AppComponentImpl applicationComponent) {
    return applicationComponent.fallbackEntryProvider;
  }

  static javax.inject.Provider getLogoutManagerProvider(AppComponentImpl applicationComponent) {
    return applicationComponent.logoutManagerProvider;
  }

  static javax.inject.Provider getReceiverInjectorProvider(AppComponentImpl applicationComponent) {
    return applicationComponent.receiverInjectorProvider;
  }

  static javax.inject.Provider getSignPresenterProvider(AppComponentImpl applicationComponent) {
    return applicationComponent.signPresenterProvider;
  }

  static javax.inject.Provider getAdapterProvider(AppComponentImpl applicationComponent) {
    return applicationComponent.adapterProvider;
  }

  static ApplicationModule getApplicationModule(AppComponentImpl applicationComponent) {
    return applicationComponent.applicationModule;
  }

  /**
   * Unlike the other accessors, this builds and returns a new MessagePresenter on each call rather
   * than returning a provider.
   */
  static MessagePresenter getMessagingManager(AppComponentImpl applicationComponent) {
    return applicationComponent.createMessagingManager();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * This pairs the class-to-factory map with com.google.common.collect.ImmutableMap.of(). It is rebuilt on every call, so it
   * reflects the provider fields as they stand after initialize.
   */
  private dagger.android.DispatchingAndroidInjector createMultibindingFactory() {
    // The second map passed in is empty, so lookups can only succeed for the five class keys
    // listed in activityInjectorMap.
    return dagger.android.DispatchingAndroidInjector_Factory.newInstance(activityInjectorMap(), com.google.common.collect.ImmutableMap.of());
  }

  /**
   * Nothing is cached here. Each call runs providePresenter again over the module and the shared
   * MessageStore.
   */
  private MessagePresenter createMessagingManager() {
    return MessagePresenterModule.providePresenter(
        marketingModule, (MessageStore) marketingMessagingProvider.get());
  }

  // Maps each injectable Android class to the provider of its subcomponent factory.
  private Map activityInjectorMap() {
    // Must run after initialize, because the map values are the provider fields. ImmutableMap.of
    // throws NullPointerException on a null value, so a call on a half-initialized component would
    // fail.
    return com.google.common.collect.ImmutableMap.of(
        SignActivity.class,
        this.signSubcomponentFactory,
        NotificationForegroundActionReceiver.class,
        this.foregroundSubcomponentFactory,
        NotificationBackgroundActionReceiver.class,
        this.backgroundSubcomponentFactory,
        WebviewActivity.class,
        this.webviewSubcomponentFactory,
        MessageDetailsActivity.class,
        this.messageDetailsSubcomponentFactory);
  }

  /**
   * Each factory receives the provider fields as they stand at the moment of its create call. A
   * field read before it is assigned would therefore be captured as null, and the assignment order
   * below must follow the dependencies.
   */
  private void initialize(
      final MessageModule marketingModule,
      final app.di.AppModule diModule,
      final AppModule appModule,
      final ApplicationModule applicationModuleParam,
      final ListOperationFactory listOperationFactory,
      final app.di2.AppModule dataModule,
      final NotificationModule injectorModule) {
    // Each get() builds a new SignSubcomponentFactory, so the activity bound through seedInstance
    // belongs to that one factory only.
    this.signSubcomponentFactory =
        new javax.inject.Provider<SignComponent.SignComponentBase>() {
          @Override
          public SignComponent.SignComponentBase get() {
            return new SignSubcomponentFactory();
          }
        };
    this.foregroundSubcomponentFactory =
        new javax.inject.Provider<ForegroundReceiverComponent.Factory>() {
          @Override
          public ForegroundReceiverComponent.Factory get() {
            return new NotificationForegroundSubcomponentFactory();
          }
        };
    this.backgroundSubcomponentFactory =
        new javax.inject.Provider<BackgroundReceiverComponent.Factory>() {
          @Override
          public BackgroundReceiverComponent.Factory get() {
            return new NotificationBackgroundSubcomponentFactory();
          }
        };
    this.webviewSubcomponentFactory =
        new javax.inject.Provider<WebviewComponent.Factory>() {
          @Override
          public WebviewComponent.Factory get() {
            return new WebviewSubcomponentFactory();
          }
        };
    this.messageDetailsSubcomponentFactory =
        new javax.inject.Provider<MessageDetailsComponent.Builder>() {
          @Override
          public MessageDetailsComponent.Builder get() {
            return new MessageDetailsInjectorFactory();
          }
        };
    // Java evaluates the inner assignments first. contextProvider is set, unwrapped, then
    // fallbackEntryProvider is memoized, and only then is StorageFactory created with it. Later
    // bindings can use all three fields.
    this.storageProvider =
        dagger.internal.DoubleCheck.provider(
            StorageFactory.create(
                diModule,
                this.fallbackEntryProvider =
                    dagger.internal.DoubleCheck.provider(
                        FallbackEntryFactory.create(
                            appModule,
                            this.contextProvider =
                                ApplicationContextFactory.create(applicationModuleParam)))));
    // The cache binding depends on storageProvider, so it must come after the storage setup above.
    this.cacheProvider =
        dagger.internal.DoubleCheck.provider(CacheFactory.create(diModule, contextProvider, storageProvider));
    // repositoryProvider is assigned inside this argument list before MessageStoreProvider.create
    // runs. The auth and home API bindings below reuse that same memoized instance.
    this.marketingMessagingProvider =
        dagger.internal.DoubleCheck.provider(
            MessageStoreProvider.create(
                marketingModule,
                repositoryProvider =
                    dagger.internal.DoubleCheck.provider(
                        SessionClientFactory.create(diModule, fallbackEntryProvider, cacheProvider)),
                contextProvider));
    this.deviceProvider =
        dagger.internal.DoubleCheck.provider(DeviceFactory.create(diModule, contextProvider));
    // The token binding needs deviceProvider, so the device binding must be assigned just before
    // it.
    this.tokenProvider =
        dagger.internal.DoubleCheck.provider(
            OAuthFactory.create(diModule, contextProvider, deviceProvider, fallbackEntryProvider));
    this.preferencesProvider =
        dagger.internal.DoubleCheck.provider(PreferencesFactory.create(diModule, fallbackEntryProvider));
    // Needs the repository, token and preferences providers, all of which are assigned above.
    this.sessionStoreProvider =
        dagger.internal.DoubleCheck.provider(
            AuthClientFactory.create(
                diModule, repositoryProvider, tokenProvider, preferencesProvider));
    // The account binding is built from the auth-client and token bindings. The sign presenter,
    // logout manager, home API and webview code all share it.
    this.accountProvider =
        dagger.internal.DoubleCheck.provider(
            ConfigFactory.create(diModule, sessionStoreProvider, tokenProvider));
    this.tokenRefresherProvider =
        dagger.internal.DoubleCheck.provider(TokenRefresherFactory.create(diModule, fallbackEntryProvider));
    // Combines the repository, token, preferences and token-refresher bindings. The sign presenter
    // receives it as its SignUpUseCase source.
    this.authProvider =
        dagger.internal.DoubleCheck.provider(
            AuthServiceFactory.create(
                diModule,
                repositoryProvider,
                tokenProvider,
                preferencesProvider,
                tokenRefresherProvider));
    this.emptyItemsProvider = dagger.internal.DoubleCheck.provider(EmptyItemsFactory.create(appModule));
    this.loginProvider =
        dagger.internal.DoubleCheck.provider(LoginFactory.create(diModule, emptyItemsProvider));
    this.emptyHistoryProvider =
        dagger.internal.DoubleCheck.provider(EmptyHistoryFactory.create(appModule));
    this.networkProvider =
        dagger.internal.DoubleCheck.provider(ListOperationProvider.create(listOperationFactory, emptyHistoryProvider));
    // The data-module bindings from here through provideSettingsProvider take only dataModule, so
    // their order among themselves does not matter. appSessionProvider needs seven of them.
    this.settingsProvider =
        dagger.internal.DoubleCheck.provider(ConverterFactory.create(dataModule));
    this.settingsFactoryProvider =
        dagger.internal.DoubleCheck.provider(app.di2.SettingsFactory.create(dataModule));
    this.storeFactoryProvider =
        dagger.internal.DoubleCheck.provider(app.di2.StoreFactory.create(dataModule));
    this.listenerFactoryProvider =
        dagger.internal.DoubleCheck.provider(ListenerFactory.create(dataModule));
    this.resolverFactoryProvider =
        dagger.internal.DoubleCheck.provider(ResolverFactory.create(dataModule));
    this.configFactoryProvider =
        dagger.internal.DoubleCheck.provider(app.di2.ConfigFactory.create(dataModule));
    this.providerFactoryProvider =
        dagger.internal.DoubleCheck.provider(ProviderFactory.create(dataModule));
    this.provideSettingsProvider =
        dagger.internal.DoubleCheck.provider(ProvideSettingsFactory.create(dataModule));
    this.appSessionProvider =
        dagger.internal.DoubleCheck.provider(
            app.di2.SessionFactory.create(
                dataModule,
                settingsFactoryProvider,
                storeFactoryProvider,
                listenerFactoryProvider,
                resolverFactoryProvider,
                configFactoryProvider,
                providerFactoryProvider,
                provideSettingsProvider));
    this.adapterProvider =
        dagger.internal.DoubleCheck.provider(AdapterFactory.create(dataModule));
    this.provideConfigProvider =
        dagger.internal.DoubleCheck.provider(ProvideConfigFactory.create(dataModule));
    // Needs the converter, app-session, adapter and provide-config bindings, so it must follow all
    // four.
    this.provideRepositoryProvider =
        dagger.internal.DoubleCheck.provider(
            ProvideRepositoryFactory.create(
                dataModule, settingsProvider, appSessionProvider, adapterProvider, provideConfigProvider));
    this.apiProvider =
        dagger.internal.DoubleCheck.provider(ApiFactory.create(diModule, fallbackEntryProvider));
    // This chain has a fixed order: the settings cache needs the settings builder, the request
    // binding needs the settings cache and data, and the session, store and query bindings all
    // need the request binding.
    this.settingsBuilderProvider =
        dagger.internal.DoubleCheck.provider(SettingsBuilderFactory.create(diModule));
    this.settingsCacheProvider =
        dagger.internal.DoubleCheck.provider(SettingsFactory.create(diModule, settingsBuilderProvider));
    this.dataProvider =
        dagger.internal.DoubleCheck.provider(DataFactory.create(diModule));
    this.requestProvider =
        dagger.internal.DoubleCheck.provider(RequestFactory.create(diModule, settingsCacheProvider, dataProvider));
    this.helperProvider =
        dagger.internal.DoubleCheck.provider(HelperFactory.create(diModule));
    this.sessionProvider =
        dagger.internal.DoubleCheck.provider(SessionFactory.create(diModule, requestProvider, helperProvider));
    this.storeProvider =
        dagger.internal.DoubleCheck.provider(StoreFactory.create(diModule, requestProvider));
    this.queryProvider =
        dagger.internal.DoubleCheck.provider(QueryFactory.create(diModule, requestProvider));
    // The cache wrapper below is built around this null-cache binding rather than the
    // storage-backed cache above.
    this.nullCacheProvider =
        dagger.internal.DoubleCheck.provider(NullCacheFactory.create(diModule));
    this.cacheWrapperProvider =
        dagger.internal.DoubleCheck.provider(CacheWrapperFactory.create(diModule, nullCacheProvider));
    // Gathers eight earlier providers. The home API binding then feeds the provide-store, manager,
    // controller, SDK repository, app client and registry bindings, so it must stay above all six.
    this.homeApiProvider =
        dagger.internal.DoubleCheck.provider(
            HomeApiFactory.create(
                diModule,
                apiProvider,
                accountProvider,
                repositoryProvider,
                sessionProvider,
                storeProvider,
                preferencesProvider,
                queryProvider,
                cacheWrapperProvider));
    this.provideStoreProvider =
        dagger.internal.DoubleCheck.provider(ProvideStoreFactory.create(dataModule, homeApiProvider, settingsProvider));
    this.managerProvider =
        dagger.internal.DoubleCheck.provider(ManagerFactory.create(dataModule, homeApiProvider));
    // The controller binding needs managerProvider as well as the home API, so the manager binding
    // must come first.
    this.controllerProvider =
        dagger.internal.DoubleCheck.provider(ControllerFactory.create(dataModule, managerProvider, homeApiProvider));
    this.clientProvider =
        dagger.internal.DoubleCheck.provider(ClientFactory.create(diModule));
    this.sdkRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryFactory.create(dataModule, homeApiProvider, clientProvider));
    this.serviceProvider =
        dagger.internal.DoubleCheck.provider(ServiceFactory.create(dataModule, sdkRepositoryProvider));
    // Needs five providers assigned above: provide-store, app session, home API, controller and
    // service.
    this.appClientProvider =
        dagger.internal.DoubleCheck.provider(
            app.di2.ClientFactory.create(
                dataModule,
                provideStoreProvider,
                appSessionProvider,
                homeApiProvider,
                controllerProvider,
                serviceProvider));
    this.appHelperProvider =
        dagger.internal.DoubleCheck.provider(app.di2.HelperFactory.create(dataModule, settingsProvider));
    // The registry binding collects six earlier bindings, including deviceProvider and
    // adapterProvider from much earlier in this method.
    this.registryProvider =
        dagger.internal.DoubleCheck.provider(
            ProvideRegistryFactory.create(
                dataModule,
                provideRepositoryProvider,
                homeApiProvider,
                appClientProvider,
                appHelperProvider,
                deviceProvider,
                adapterProvider));
    // Wraps the memoized registry in a SessionHolder through AppModule.provideDataStore.
    this.dataStoreProvider =
        dagger.internal.DoubleCheck.provider(DataStoreFactory.create(appModule, registryProvider));
    // Depends on dataStoreProvider, so it can only be assigned after the whole registry chain. The
    // sign presenter and webview code both use this one instance.
    this.logoutManagerProvider =
        dagger.internal.DoubleCheck.provider(
            LogoutManagerFactory.create(
                diModule,
                contextProvider,
                accountProvider,
                deviceProvider,
                networkProvider,
                fallbackEntryProvider,
                emptyItemsProvider,
                dataStoreProvider));
    // The arguments fill SignPresenterFactory's slots by position: authProvider becomes the
    // SignUpUseCase source and loginProvider the EnumSet features source. With raw Provider types,
    // their values are only cast when get() runs.
    this.signPresenterProvider =
        dagger.internal.DoubleCheck.provider(
            SignPresenterFactory.create(
                appModule,
                contextProvider,
                accountProvider,
                authProvider,
                loginProvider,
                fallbackEntryProvider,
                logoutManagerProvider));
    this.consentProvider =
        dagger.internal.DoubleCheck.provider(ConsentFactory.create(diModule, fallbackEntryProvider));
    this.injectorProvider =
        dagger.internal.DoubleCheck.provider(NotificationInjectorFactory.create(injectorModule, contextProvider, consentProvider));
    // Assigned last because it needs injectorProvider, which in turn needs consentProvider.
    this.receiverInjectorProvider =
        dagger.internal.DoubleCheck.provider(EventDispatcherFactory.create(injectorModule, contextProvider, injectorProvider));
  }

  /**
   * Hands the application a newly built DispatchingAndroidInjector on each call. Building it reads
   * the provider fields, so this must only run on a fully constructed component.
   */
  private VctApplication injectApplication2(VctApplication instance) {
    ApplicationFieldSetter.setApplicationField(
        instance, this.createMultibindingFactory());
    return instance;
  }

  private VctDrawerActivity injectDrawerActivity2(VctDrawerActivity instance) {
    // Injects the memoized MessageStore, so the drawer activity and the message presenters work on
    // the same store.
    DrawerActivityInjector.injectMessageStore(instance, (MessageStore) marketingMessagingProvider.get());
    return instance;
  }

  @Override
  public void injectApplication(VctApplication application) {
    injectApplication2(application);
  }

  @Override
  public void injectDrawerActivity(VctDrawerActivity baseActivity) {
    injectDrawerActivity2(baseActivity);
  }

  /**
   * Only applicationModule and marketingModule are stored. initialize receives the same
   * parameters, so it does not depend on those two fields being set first.
   */
  private AppComponentImpl(
      MessageModule marketingModuleParam,
      final app.di.AppModule diModuleParam,
      final AppModule appModuleParam,
      final ApplicationModule applicationModuleParam,
      final ListOperationFactory listOperationFactoryParam,
      final app.di2.AppModule dataModuleParam,
      final NotificationModule injectorModuleParam) {
    this.applicationModule = applicationModuleParam;
    this.marketingModule = marketingModuleParam;
    initialize(
        marketingModuleParam,
        diModuleParam,
        appModuleParam,
        applicationModuleParam,
        listOperationFactoryParam,
        dataModuleParam,
        injectorModuleParam);
  }

  /**
   * Builder for the message-details subcomponent: seedInstance(...) binds the activity and build() builds the
   * subcomponent. A new builder is made per request, so one activity never ends up in another's
   * injection.
   */
  private final class MessageDetailsInjectorFactory extends MessageDetailsComponent.Builder {
    private AutoLoginModule autoLoginModule;

    private MessageDetailsActivity activity;

    @Override
    public void seedInstance(MessageDetailsActivity instance) {
      setActivity((MessageDetailsActivity) instance);
    }

    @Override
    public MessageDetailsComponent build() {
      // autoLoginModule is never set from outside this class, so build() always creates a new
      // AutoLoginModule.
      if (autoLoginModule == null) {
        this.autoLoginModule = new AutoLoginModule();
      }
      // build() expects the activity to have been bound through seedInstance(...) or setActivity first.
      dagger.internal.Preconditions.checkBuilderRequirement(activity, MessageDetailsActivity.class);
      return new MessageDetailsInjector(autoLoginModule, activity);
    }

    /**
     * checkNotNull rejects a null activity here with NullPointerException instead of deferring the
     * failure to build().
     */
    public void setActivity(MessageDetailsActivity activity) {
      this.activity = (MessageDetailsActivity) dagger.internal.Preconditions.checkNotNull(activity);
    }
  }

  /**
   * The activity given to the constructor is not stored. Injection acts only on the instance
   * passed to inject.
   */
  private final class MessageDetailsInjector implements MessageDetailsComponent {
    private final AutoLoginModule autoLoginModule;

    private MessageDetailsInjector(AutoLoginModule autoLoginModuleParam, MessageDetailsActivity activity) {
      this.autoLoginModule = autoLoginModuleParam;
    }

    /**
     * Builds a new AutoLoginListener for each injection. The context comes straight from
     * ApplicationModule rather than through contextProvider, and the account is the parent's
     * memoized instance.
     */
    private AutoLoginListener createAutoLogin() {
      return AutoLoginModuleFactory.provide(
          autoLoginModule,
          ApplicationContextFactory.provideApplicationContext(
              AppComponentImpl.getApplicationModule(AppComponentImpl.this)),
          (AccountService) AppComponentImpl.getAccountProvider(AppComponentImpl.this).get());
    }

    private MessageDetailsActivity injectActivity(MessageDetailsActivity instance) {
      // The auto-login listener is set first, then the presenter. The presenter comes from a new
      // createMessagingManager call for each activity.
      com.dordatix.android.marketingmessaging.MessageDetailsInjector.injectAutoLogin(instance, createAutoLogin());
      com.dordatix.android.marketingmessaging.MessageDetailsInjector.injectPresenter(instance, getMessagingManager(AppComponentImpl.this));
      return instance;
    }

    /**
     * Casts and forwards to inject. An object of any other type fails with ClassCastException.
     */
    public void a(Object instance) {
      inject((MessageDetailsActivity) instance);
    }

    public void inject(MessageDetailsActivity activity) {
      injectActivity(activity);
    }
  }

  /**
   * A default WebviewModule is created on the first build(), and build() fails with
   * IllegalStateException unless an activity was bound first.
   */
  private final class WebviewSubcomponentFactory extends WebviewComponent.Factory {
    private WebviewModule module;

    private WebviewActivity activity;

    @Override
    public void seedInstance(WebviewActivity instance) {
      setActivity((WebviewActivity) instance);
    }

    @Override
    public WebviewComponent build() {
      if (module == null) {
        this.module = new WebviewModule();
      }
      dagger.internal.Preconditions.checkBuilderRequirement(activity, WebviewActivity.class);
      return new WebviewSubcomponent(module, activity);
    }

    public void setActivity(WebviewActivity activity) {
      this.activity = (WebviewActivity) dagger.internal.Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Keeps only the module; the activity argument is dropped.
   */
  private final class WebviewSubcomponent implements WebviewComponent {
    private final WebviewModule module;

    private WebviewSubcomponent(WebviewModule moduleParam, WebviewActivity activity) {
      this.module = moduleParam;
    }

    /**
     * Each call builds a presenter from five parent singletons. Every webview activity therefore
     * works with the same consent store, account, logout manager, registry and adapter objects.
     */
    private WebviewPresenter createPresenter() {
      return WebviewPresenterFactory.providePresenter(
          module,
          (ConsentStore) AppComponentImpl.getFallbackEntryProvider(AppComponentImpl.this).get(),
          (AccountService) AppComponentImpl.getAccountProvider(AppComponentImpl.this).get(),
          (LogoutManager) AppComponentImpl.getLogoutManagerProvider(AppComponentImpl.this).get(),
          (Registry) AppComponentImpl.getRegistryProvider(AppComponentImpl.this).get(),
          (StringValueAction) AppComponentImpl.getAdapterProvider(AppComponentImpl.this).get());
    }

    private WebviewActivity injectActivity(WebviewActivity instance) {
      WebviewPresenterBinder.setPresenter(instance, createPresenter());
      return instance;
    }

    /**
     * Casts and forwards to inject. A wrong type fails with ClassCastException.
     */
    public void a(Object instance) {
      inject((WebviewActivity) instance);
    }

    public void inject(WebviewActivity activity) {
      injectActivity(activity);
    }
  }

  /**
   * There is no module to default here. build() only requires that a receiver was bound through
   * seedInstance or setReceiver.
   */
  private final class NotificationForegroundSubcomponentFactory extends ForegroundReceiverComponent.Factory {
    private NotificationForegroundActionReceiver receiver;

    @Override
    public void seedInstance(NotificationForegroundActionReceiver instance) {
      setReceiver((NotificationForegroundActionReceiver) instance);
    }

    @Override
    public ForegroundReceiverComponent build() {
      dagger.internal.Preconditions.checkBuilderRequirement(receiver, NotificationForegroundActionReceiver.class);
      return new NotificationForegroundSubcomponent(receiver);
    }

    public void setReceiver(NotificationForegroundActionReceiver receiver) {
      this.receiver = (NotificationForegroundActionReceiver) dagger.internal.Preconditions.checkNotNull(receiver);
    }
  }

  /**
   * Holds no state. The receiver argument is ignored, and each injection fetches the parent's
   * dispatcher again.
   */
  private final class NotificationForegroundSubcomponent implements ForegroundReceiverComponent {
    private NotificationForegroundSubcomponent(NotificationForegroundActionReceiver receiver) {
    }

    private NotificationForegroundActionReceiver injectReceiver(NotificationForegroundActionReceiver instance) {
      // The memoized provider returns the same dispatcher that background receivers also get.
      ForegroundReceiverInjector.injectDispatcher(instance,
          (NotificationEventDispatcher) AppComponentImpl.getReceiverInjectorProvider(AppComponentImpl.this).get());
      return instance;
    }

    public void a(Object instance) {
      inject((NotificationForegroundActionReceiver) instance);
    }

    public void inject(NotificationForegroundActionReceiver receiver) {
      injectReceiver(receiver);
    }
  }

  /**
   * Same shape as the foreground factory: build() fails with IllegalStateException unless a
   * receiver was bound.
   */
  private final class NotificationBackgroundSubcomponentFactory extends BackgroundReceiverComponent.Factory {
    private NotificationBackgroundActionReceiver receiver;

    @Override
    public void seedInstance(NotificationBackgroundActionReceiver instance) {
      setReceiver((NotificationBackgroundActionReceiver) instance);
    }

    @Override
    public BackgroundReceiverComponent build() {
      dagger.internal.Preconditions.checkBuilderRequirement(receiver, NotificationBackgroundActionReceiver.class);
      return new NotificationBackgroundSubcomponent(receiver);
    }

    public void setReceiver(NotificationBackgroundActionReceiver receiver) {
      this.receiver = (NotificationBackgroundActionReceiver) dagger.internal.Preconditions.checkNotNull(receiver);
    }
  }

  /**
   * Holds no state. Each injection reads the shared dispatcher from the parent.
   */
  private final class NotificationBackgroundSubcomponent implements BackgroundReceiverComponent {
    private NotificationBackgroundSubcomponent(NotificationBackgroundActionReceiver receiver) {
    }

    private NotificationBackgroundActionReceiver injectReceiver(NotificationBackgroundActionReceiver instance) {
      BackgroundReceiverInjector.injectDispatcher(instance,
          (NotificationEventDispatcher) AppComponentImpl.getReceiverInjectorProvider(AppComponentImpl.this).get());
      return instance;
    }

    public void a(Object instance) {
      inject((NotificationBackgroundActionReceiver) instance);
    }

    public void inject(NotificationBackgroundActionReceiver receiver) {
      injectReceiver(receiver);
    }
  }

  /**
   * build() requires an activity bound through seedInstance or setActivity. Each get() of
   * signSubcomponentFactory supplies a new instance of this builder.
   */
  private final class SignSubcomponentFactory extends SignComponent.SignComponentBase {
    private SignActivity activity;

    @Override
    public void seedInstance(SignActivity instance) {
      setActivity((SignActivity) instance);
    }

    @Override
    public SignComponent build() {
      dagger.internal.Preconditions.checkBuilderRequirement(activity, SignActivity.class);
      return new SignSubcomponent(activity);
    }

    public void setActivity(SignActivity activity) {
      this.activity = (SignActivity) dagger.internal.Preconditions.checkNotNull(activity);
    }
  }

  private final class SignSubcomponent implements SignComponent {
    private SignSubcomponent(SignActivity activity) {
    }

    private SignActivity injectActivity(SignActivity instance) {
      // Every sign activity is bound to the one memoized SignScreenFactory.
      SignActivityBinder.bind(instance,
          (SignScreenFactory) AppComponentImpl.getSignPresenterProvider(AppComponentImpl.this).get());
      return instance;
    }

    public void a(Object instance) {
      inject((SignActivity) instance);
    }

    public void inject(SignActivity activity) {
      injectActivity(activity);
    }
  }
}
