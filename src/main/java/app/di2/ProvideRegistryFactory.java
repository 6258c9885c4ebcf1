/*
 * Supplies a Registry as a javax.inject.Provider. Each get pulls one value from each of six
 * providers, casts it to the matching parameter type and calls AppModule.buildRegistry, so every
 * call builds a new Registry. The static buildRegistry works without a factory instance and wraps
 * the module call in checkNotNull, so a null result throws NullPointerException.
 */
package app.di2;

import app.prefs.Storage;
import app.notifier.HomeLookupPresenter;
import app.notifier.StringValueAction;
import app.registry.Manager;
import app.registry.Registry;
import app.registry.StatusRegistry;
import com.dordatix.base.homeapi.HomeApi;

public final class ProvideRegistryFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider repositoryProvider;

  private final javax.inject.Provider homeApiProvider;

  private final javax.inject.Provider managerProvider;

  private final javax.inject.Provider hubProvider;

  private final javax.inject.Provider eventBusProvider;

  private final javax.inject.Provider contextProvider;

  public ProvideRegistryFactory(AppModule module, javax.inject.Provider repositoryProvider, javax.inject.Provider homeApiProvider, javax.inject.Provider managerProvider, javax.inject.Provider hubProvider, javax.inject.Provider eventBusProvider, javax.inject.Provider contextProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.homeApiProvider = homeApiProvider;
    this.managerProvider = managerProvider;
    this.hubProvider = hubProvider;
    this.eventBusProvider = eventBusProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Registry get() {
    // The providers are raw, so a provider that yields the wrong type fails here with
    // ClassCastException. Fields map to parameters by position: repositoryProvider feeds the
    // HomeLookupPresenter, hubProvider the StatusRegistry, eventBusProvider the Storage and
    // contextProvider the StringValueAction.
    return buildRegistry(module, (HomeLookupPresenter) repositoryProvider.get(), (HomeApi) homeApiProvider.get(),
        (Manager) managerProvider.get(), (StatusRegistry) hubProvider.get(), (Storage) eventBusProvider.get(),
        (StringValueAction) contextProvider.get());
  }

  public static ProvideRegistryFactory create(AppModule module, javax.inject.Provider repositoryProvider, javax.inject.Provider homeApiProvider, javax.inject.Provider managerProvider, javax.inject.Provider hubProvider, javax.inject.Provider eventBusProvider, javax.inject.Provider contextProvider) {
    return new ProvideRegistryFactory(module, repositoryProvider, homeApiProvider, managerProvider, hubProvider, eventBusProvider, contextProvider);
  }

  public static Registry buildRegistry(AppModule module, HomeLookupPresenter repository, HomeApi homeApi, Manager manager, StatusRegistry statusRegistry, Storage eventBus, StringValueAction context) {
    return (Registry) dagger.internal.Preconditions.checkNotNull(
        module.buildRegistry(repository, homeApi, manager, statusRegistry, eventBus, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
