/*
 * Provides the application Context from an ApplicationModule, both as a Provider for the component
 * and through a static method that subcomponents call directly. A null context from the module
 * fails with NullPointerException carrying the given message.
 */
package di.app;

import android.content.Context;

public final class ApplicationContextFactory implements javax.inject.Provider {
  private final ApplicationModule module;

  public ApplicationContextFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationContextFactory create(ApplicationModule module) {
    return new ApplicationContextFactory(module);
  }

  public static Context provideApplicationContext(ApplicationModule module) {
    return (Context) dagger.internal.Preconditions.checkNotNull(
        module.provideApplicationContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return provideApplicationContext(module);
  }
}
