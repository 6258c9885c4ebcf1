/*
 * Supplies a HomeLookupPresenter as a javax.inject.Provider by reading four providers on every get
 * and passing their values to AppModule.newHomeLookup, so no instance is kept here. The static
 * newHomeLookup wraps that call in checkNotNull, which turns a null result into a
 * NullPointerException.
 */
package app.di2;

import app.notifier.EventAction;
import app.notifier.HomeLookupPresenter;
import app.notifier.MapPresenter;
import app.notifier.ModuleAction;
import app.notifier.StringValueAction;

public final class ProvideRepositoryFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider configProvider;

  private final javax.inject.Provider notifierProvider;

  private final javax.inject.Provider contextProvider;

  private final javax.inject.Provider sourceProvider;

  public ProvideRepositoryFactory(AppModule module, javax.inject.Provider configProvider, javax.inject.Provider notifierProvider, javax.inject.Provider contextProvider, javax.inject.Provider sourceProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.notifierProvider = notifierProvider;
    this.contextProvider = contextProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public HomeLookupPresenter get() {
    // Arguments go by position: configProvider gives the EventAction, notifierProvider the
    // MapPresenter, contextProvider the StringValueAction and sourceProvider the ModuleAction. The
    // casts on the raw providers throw ClassCastException if a provider yields the wrong type.
    return newHomeLookup(module, (EventAction) configProvider.get(), (MapPresenter) notifierProvider.get(),
        (StringValueAction) contextProvider.get(), (ModuleAction) sourceProvider.get());
  }

  public static ProvideRepositoryFactory create(AppModule module, javax.inject.Provider configProvider, javax.inject.Provider notifierProvider, javax.inject.Provider contextProvider, javax.inject.Provider sourceProvider) {
    return new ProvideRepositoryFactory(module, configProvider, notifierProvider, contextProvider, sourceProvider);
  }

  public static HomeLookupPresenter newHomeLookup(AppModule module, EventAction config, MapPresenter notifier, StringValueAction context, ModuleAction source) {
    return (HomeLookupPresenter) dagger.internal.Preconditions.checkNotNull(
        module.newHomeLookup(config, notifier, context, source),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
