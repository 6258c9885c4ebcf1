/*
 * Supplies the Storage. get() takes a Context from its provider and passes it through provide to
 * createStorage, asking again on every call.
 */
package app.di;

import android.content.Context;
import app.prefs.Storage;

/**
 * Provider of the app's Storage. Each get() asks AppModule.createStorage for it.
 */
public final class DeviceFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider contextProvider;

  public DeviceFactory(AppModule module, javax.inject.Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Storage get() {
    // The raw provider's value is cast to Context; any other type throws ClassCastException.
    return provide(module, (Context) contextProvider.get());
  }

  public static DeviceFactory create(AppModule module, javax.inject.Provider contextProvider) {
    return new DeviceFactory(module, contextProvider);
  }

  public static Storage provide(AppModule instance, Context context) {
    // A null Storage throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(instance.createStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
