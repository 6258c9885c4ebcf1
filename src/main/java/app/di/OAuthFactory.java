package app.di;

import android.content.Context;

import app.oauth.AuthEndpoints;
import app.prefs.Storage;
import app.settings.ConsentStore;

/**
 * Provider of AuthEndpoints. Each get() resolves context, storage and ConsentStore, so every
 * result reads the base URL current at that moment. Token storage is chosen later, when
 * getTokenStorage is called.
 */
public final class OAuthFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 contextProvider;

  private final l4.a_2 storageProvider;

  private final l4.a_2 configProvider;

  public OAuthFactory(AppModule module, l4.a_2 contextProvider, l4.a_2 storageProvider, l4.a_2 configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AuthEndpoints get() {
    return provideEndpoints(module, (Context) contextProvider.get(), (Storage) storageProvider.get(), (ConsentStore) configProvider.get());
  }

  public static OAuthFactory create(AppModule module, l4.a_2 contextProvider, l4.a_2 storageProvider, l4.a_2 configProvider) {
    return new OAuthFactory(module, contextProvider, storageProvider, configProvider);
  }

  public static AuthEndpoints provideEndpoints(AppModule instance, Context context, Storage storage, ConsentStore cfg) {
    return k4.c_2.c(instance.createEndpoints(context, storage, cfg), "Cannot return null from a non-@Nullable @Provides method");
  }
}
