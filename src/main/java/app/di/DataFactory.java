/*
 * Supplies a DataBuilder; get() and the static provide both call createDataBuilder on each use,
 * with no other dependencies and no caching.
 */
package app.di;

import app.data.DataBuilder;

/**
 * Provider of a new DataBuilder. Each get() asks AppModule.createDataBuilder for it.
 */
public final class DataFactory implements javax.inject.Provider {
  private final AppModule module;

  public DataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataBuilder get() {
    return provide(module);
  }

  public static DataFactory create(AppModule module) {
    return new DataFactory(module);
  }

  public static DataBuilder provide(AppModule instance) {
    // A null from createDataBuilder throws NullPointerException here.
    return dagger.internal.Preconditions.checkNotNull(instance.createDataBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
