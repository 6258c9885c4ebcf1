/*
 * Provider that builds AuthEndpoints by taking a Context, Storage and ConsentStore from its three
 * providers on each get() and passing them to AppModule.createEndpoints, which returns an
 * OAuthEndpoints. The static create and provideEndpoints allow building the factory or the
 * endpoints without a provider instance.
 */
package app.di;

import android.content.Context;

import app.oauth.AuthEndpoints;
import app.prefs.Storage;
import app.settings.ConsentStore;

public final class OAuthFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider contextProvider;

  private final javax.inject.Provider storageProvider;

  private final javax.inject.Provider configProvider;

  public OAuthFactory(AppModule module, javax.inject.Provider contextProvider, javax.inject.Provider storageProvider, javax.inject.Provider configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AuthEndpoints get() {
    // Each value is cast from a raw provider, so a provider of the wrong type throws
    // ClassCastException.
    return provideEndpoints(module, (Context) contextProvider.get(), (Storage) storageProvider.get(), (ConsentStore) configProvider.get());
  }

  public static OAuthFactory create(AppModule module, javax.inject.Provider contextProvider, javax.inject.Provider storageProvider, javax.inject.Provider configProvider) {
    return new OAuthFactory(module, contextProvider, storageProvider, configProvider);
  }

  /**
   * checkNotNull throws NullPointerException with this message if the module returns null.
   */
  public static AuthEndpoints provideEndpoints(AppModule instance, Context context, Storage storage, ConsentStore cfg) {
    return dagger.internal.Preconditions.checkNotNull(instance.createEndpoints(context, storage, cfg), "Cannot return null from a non-@Nullable @Provides method");
  }
}
