package di.app;

import app.di.SessionHolder;
import app.registry.Registry;

/**
 * Each get() wraps the Registry from keyStoreProvider in a new SessionHolder. Any sharing depends
 * on how the component wraps this factory.
 */
public final class DataStoreFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 keyStoreProvider;

  public DataStoreFactory(AppModule module, l4.a_2 keyStoreProvider) {
    this.module = module;
    this.keyStoreProvider = keyStoreProvider;
  }

  public static DataStoreFactory create(AppModule module, l4.a_2 keyStoreProvider) {
    return new DataStoreFactory(module, keyStoreProvider);
  }

  public static SessionHolder provideDataStore(AppModule module, Registry keyStore) {
    return (SessionHolder) k4.c_2.c(
        module.provideDataStore(keyStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SessionHolder get() {
    return provideDataStore(module, (Registry) keyStoreProvider.get());
  }
}
