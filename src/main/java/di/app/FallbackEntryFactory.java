/*
 * Provider for the placeholder ConsentStore. get() fetches a Context from its context provider and
 * passes it to AppModule.provideFallbackEntry, so each call builds a new store and rereads the
 * title. The component memoizes this factory with DoubleCheck, and a null result throws
 * NullPointerException.
 */
package di.app;

import android.content.Context;

import app.settings.ConsentStore;

public final class FallbackEntryFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider contextProvider;

  public FallbackEntryFactory(AppModule module, javax.inject.Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static FallbackEntryFactory create(AppModule module, javax.inject.Provider contextProvider) {
    return new FallbackEntryFactory(module, contextProvider);
  }

  public static ConsentStore provideFallbackEntry(AppModule module, Context context) {
    return (ConsentStore) dagger.internal.Preconditions.checkNotNull(
        module.provideFallbackEntry(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ConsentStore get() {
    return provideFallbackEntry(module, (Context) contextProvider.get());
  }
}
