package app.di;

import app.data.Data;
import app.data.Store;

/**
 * Provider of the Store. get() casts its provider's result to Data, so a provider of any other
 * type fails with ClassCastException.
 */
public final class StoreFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 primaryProvider;

  public StoreFactory(AppModule module, l4.a_2 primaryProvider) {
    this.module = module;
    this.primaryProvider = primaryProvider;
  }

  @Override
  public Store get() {
    return provideStore(module, (Data) primaryProvider.get());
  }

  public static StoreFactory create(AppModule module, l4.a_2 primaryProvider) {
    return new StoreFactory(module, primaryProvider);
  }

  public static Store provideStore(AppModule instance, Data primaryCache) {
    return k4.c_2.c(instance.createStore(primaryCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
