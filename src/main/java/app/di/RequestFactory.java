package app.di;

import app.data.Data;
import app.data.DataBuilder;
import app.data.SettingsStore;

/**
 * Provider of Data. get() combines the SettingsStore and DataBuilder from its two providers into a
 * new Data with the store as primary and the builder as secondary.
 */
public final class RequestFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 configCacheProvider;

  private final l4.a_2 builderProvider;

  public RequestFactory(AppModule module, l4.a_2 configCacheProvider, l4.a_2 builderProvider) {
    this.module = module;
    this.configCacheProvider = configCacheProvider;
    this.builderProvider = builderProvider;
  }

  @Override
  public Data get() {
    return provideRequest(module, (SettingsStore) configCacheProvider.get(), (DataBuilder) builderProvider.get());
  }

  public static RequestFactory create(AppModule module, l4.a_2 configCacheProvider, l4.a_2 builderProvider) {
    return new RequestFactory(module, configCacheProvider, builderProvider);
  }

  public static Data provideRequest(AppModule instance, SettingsStore cache, DataBuilder builder) {
    return k4.c_2.c(instance.createData(cache, builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
