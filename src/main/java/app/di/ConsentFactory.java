/*
 * Supplies a NotificationConfig. get() fetches a ConsentStore from its provider, casts it and
 * passes it through provide to getHomeConfig, resolving the provider anew on every call.
 */
package app.di;

import app.notification.NotificationConfig;
import app.settings.ConsentStore;

/**
 * Provider of the NotificationConfig the ConsentStore holds. Each get() asks AppModule.getHomeConfig for it.
 */
public final class ConsentFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider configProvider;

  public ConsentFactory(AppModule module, javax.inject.Provider configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public NotificationConfig get() {
    return provide(module, (ConsentStore) configProvider.get());
  }

  public static ConsentFactory create(AppModule module, javax.inject.Provider configProvider) {
    return new ConsentFactory(module, configProvider);
  }

  public static NotificationConfig provide(AppModule instance, ConsentStore config) {
    // A null from getHomeConfig throws NullPointerException with the message below rather than
    // reaching the caller.
    return dagger.internal.Preconditions.checkNotNull(instance.getHomeConfig(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
