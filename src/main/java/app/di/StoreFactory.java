/*
 * Provider that takes a Data from its provider on each get() and has AppModule.createStore set it
 * as the primary of a new Store; a null result makes checkNotNull throw NullPointerException.
 */
package app.di;

import app.data.Data;
import app.data.Store;

public final class StoreFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider primaryProvider;

  public StoreFactory(AppModule module, javax.inject.Provider primaryProvider) {
    this.module = module;
    this.primaryProvider = primaryProvider;
  }

  @Override
  public Store get() {
    return provideStore(module, (Data) primaryProvider.get());
  }

  public static StoreFactory create(AppModule module, javax.inject.Provider primaryProvider) {
    return new StoreFactory(module, primaryProvider);
  }

  public static Store provideStore(AppModule instance, Data primaryCache) {
    return dagger.internal.Preconditions.checkNotNull(instance.createStore(primaryCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
