/*
 * Resolves a Context and a NotificationConfig from raw providers on each get(), casts them, and
 * passes them to the module's provideEventStore. The static provide runs the same step for callers
 * that already hold the values.
 */
package app.notification;

import android.content.Context;

import store.EventStore;

/**
 * Provider of the EventStore. Each get() asks NotificationModule.provideEventStore for it.
 */
public final class NotificationInjectorFactory implements javax.inject.Provider {
  private final NotificationModule module;

  private final javax.inject.Provider contextProvider;

  /**
   * Must supply a NotificationConfig; a value of any other type fails the cast in get().
   */
  private final javax.inject.Provider configProvider;

  public NotificationInjectorFactory(NotificationModule module, javax.inject.Provider contextProvider, javax.inject.Provider configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public EventStore get() {
    return provide(module, (Context) contextProvider.get(), (NotificationConfig) configProvider.get());
  }

  public static NotificationInjectorFactory create(NotificationModule module, javax.inject.Provider contextProvider, javax.inject.Provider configProvider) {
    return new NotificationInjectorFactory(module, contextProvider, configProvider);
  }

  public static EventStore provide(NotificationModule instance, Context context, NotificationConfig config) {
    // checkNotNull turns a null store from the module into a NullPointerException carrying this
    // message.
    return dagger.internal.Preconditions.checkNotNull(instance.provideEventStore(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
