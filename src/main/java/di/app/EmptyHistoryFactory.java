/*
 * Provider for AppModule's empty history list. The static method turns a null return into
 * NullPointerException, and get() delegates to it without caching.
 */
package di.app;

import java.util.List;

public final class EmptyHistoryFactory implements javax.inject.Provider {
  private final AppModule module;

  public EmptyHistoryFactory(AppModule module) {
    this.module = module;
  }

  public static EmptyHistoryFactory create(AppModule module) {
    return new EmptyHistoryFactory(module);
  }

  public static List provideEmptyHistory(AppModule module) {
    return (List) dagger.internal.Preconditions.checkNotNull(
        module.provideEmptyHistory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public List get() {
    return provideEmptyHistory(module);
  }
}
