package app.di2;

import app.notifier.EventAction;
import app.notifier.HomeLookupPresenter;
import app.notifier.MapPresenter;
import app.notifier.ModuleAction;
import app.notifier.StringValueAction;

/**
 * Each get() builds a new HomeLookupPresenter from the current provider values; nothing is cached.
 */
public final class ProvideRepositoryFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 configProvider;

  private final l4.a_2 notifierProvider;

  private final l4.a_2 contextProvider;

  private final l4.a_2 sourceProvider;

  public ProvideRepositoryFactory(AppModule module, l4.a_2 configProvider, l4.a_2 notifierProvider, l4.a_2 contextProvider, l4.a_2 sourceProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.notifierProvider = notifierProvider;
    this.contextProvider = contextProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public HomeLookupPresenter get() {
    // sourceProvider supplies the ModuleAction and contextProvider the StringValueAction. The
    // order must match AppModule.newHomeLookup: config, notifier, requestFactory, settings.
    return newHomeLookup(module, (EventAction) configProvider.get(), (MapPresenter) notifierProvider.get(),
        (StringValueAction) contextProvider.get(), (ModuleAction) sourceProvider.get());
  }

  public static ProvideRepositoryFactory create(AppModule module, l4.a_2 configProvider, l4.a_2 notifierProvider, l4.a_2 contextProvider, l4.a_2 sourceProvider) {
    return new ProvideRepositoryFactory(module, configProvider, notifierProvider, contextProvider, sourceProvider);
  }

  public static HomeLookupPresenter newHomeLookup(AppModule module, EventAction config, MapPresenter notifier, StringValueAction context, ModuleAction source) {
    return (HomeLookupPresenter) k4.c_2.c(
        module.newHomeLookup(config, notifier, context, source),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
