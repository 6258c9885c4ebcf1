/*
 * Provider that takes a ConsentStore from the injected provider on each get() and builds ApiUrls
 * through AppModule.createRestApi; a null result makes checkNotNull throw NullPointerException
 * with the given message.
 */
package app.di;

import app.api.model.ApiUrls;
import app.settings.ConsentStore;

public final class ApiFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider provider;

  public ApiFactory(AppModule module, javax.inject.Provider provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ApiUrls get() {
    // The raw provider's value is cast, so a non-ConsentStore throws ClassCastException.
    return provideApi(module, (ConsentStore) provider.get());
  }

  public static ApiFactory create(AppModule module, javax.inject.Provider provider) {
    return new ApiFactory(module, provider);
  }

  public static ApiUrls provideApi(AppModule instance, ConsentStore cfg) {
    return dagger.internal.Preconditions.checkNotNull(instance.createRestApi(cfg), "Cannot return null from a non-@Nullable @Provides method");
  }
}
