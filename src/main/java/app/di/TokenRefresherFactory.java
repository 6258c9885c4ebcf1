/*
 * Supplies the MgtUrlProvider. get() takes a ConsentStore from its provider and passes it through
 * provide to createMgtUrl, calling it afresh each time.
 */
package app.di;

import app.settings.ConsentStore;
import app.signup.MgtUrlProvider;

/**
 * Provider of the management URLs built from the ConsentStore. Each get() asks AppModule.createMgtUrl for it.
 */
public final class TokenRefresherFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider configProvider;

  public TokenRefresherFactory(AppModule module, javax.inject.Provider configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public MgtUrlProvider get() {
    // The raw provider's value is cast to ConsentStore; any other type throws ClassCastException.
    return provide(module, (ConsentStore) configProvider.get());
  }

  public static TokenRefresherFactory create(AppModule module, javax.inject.Provider configProvider) {
    return new TokenRefresherFactory(module, configProvider);
  }

  public static MgtUrlProvider provide(AppModule instance, ConsentStore config) {
    // A null from createMgtUrl throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(instance.createMgtUrl(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
