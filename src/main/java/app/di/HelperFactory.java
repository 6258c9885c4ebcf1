/*
 * Provider whose get() returns a new Recorder from AppModule.createRecorder on each call, failing
 * with NullPointerException through checkNotNull if the module returns null.
 */
package app.di;

import app.data.Recorder;

public final class HelperFactory implements javax.inject.Provider {
  private final AppModule module;

  public HelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Recorder get() {
    return provideHelper(module);
  }

  public static HelperFactory create(AppModule module) {
    return new HelperFactory(module);
  }

  public static Recorder provideHelper(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.createRecorder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
