/*
 * A Dagger-style factory: get() pulls a Context and an EventStore from the two injected providers,
 * casts them, and passes them to the module's provideDispatcher. The static provide runs the same
 * step for callers that already hold the values.
 */
package app.notification;

import android.content.Context;

import com.dordatix.android.notification.NotificationEventDispatcher;

import store.EventStore;

/**
 * Provider of the NotificationEventDispatcher. Each get() asks NotificationModule.provideDispatcher
 * for it.
 */
public final class EventDispatcherFactory implements javax.inject.Provider {
  private final NotificationModule module;

  /**
   * These are raw providers, so a provider of another type fails with ClassCastException only when
   * get() casts its value.
   */
  private final javax.inject.Provider contextProvider;

  private final javax.inject.Provider storeProvider;

  public EventDispatcherFactory(NotificationModule module, javax.inject.Provider contextProvider, javax.inject.Provider storeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public NotificationEventDispatcher get() {
    return provide(module, (Context) contextProvider.get(), (EventStore) storeProvider.get());
  }

  public static EventDispatcherFactory create(NotificationModule module, javax.inject.Provider contextProvider, javax.inject.Provider storeProvider) {
    return new EventDispatcherFactory(module, contextProvider, storeProvider);
  }

  public static NotificationEventDispatcher provide(NotificationModule instance, Context context, EventStore store) {
    // A null from the module becomes a NullPointerException with this message instead of being
    // handed on.
    return dagger.internal.Preconditions.checkNotNull(instance.provideDispatcher(context, store), "Cannot return null from a non-@Nullable @Provides method");
  }
}
