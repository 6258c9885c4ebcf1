/*
 * Provider that builds a SessionHolder through AppModule.provideDataStore from the Registry given
 * by its key-store provider. get() queries that provider again and creates a new holder on every
 * call. The component wraps this factory in DoubleCheck, so only one holder is made. A null result
 * from the module throws NullPointerException.
 */
package di.app;

import app.di.SessionHolder;
import app.registry.Registry;

public final class DataStoreFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider keyStoreProvider;

  public DataStoreFactory(AppModule module, javax.inject.Provider keyStoreProvider) {
    this.module = module;
    this.keyStoreProvider = keyStoreProvider;
  }

  public static DataStoreFactory create(AppModule module, javax.inject.Provider keyStoreProvider) {
    return new DataStoreFactory(module, keyStoreProvider);
  }

  public static SessionHolder provideDataStore(AppModule module, Registry keyStore) {
    return (SessionHolder) dagger.internal.Preconditions.checkNotNull(
        module.provideDataStore(keyStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SessionHolder get() {
    return provideDataStore(module, (Registry) keyStoreProvider.get());
  }
}
