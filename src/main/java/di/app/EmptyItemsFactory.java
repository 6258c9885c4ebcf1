/*
 * Provider for AppModule's empty items list. get() delegates to the static method, which rejects a
 * null return with NullPointerException.
 */
package di.app;

import java.util.List;

public final class EmptyItemsFactory implements javax.inject.Provider {
  private final AppModule module;

  public EmptyItemsFactory(AppModule module) {
    this.module = module;
  }

  public static EmptyItemsFactory create(AppModule module) {
    return new EmptyItemsFactory(module);
  }

  public static List provideEmptyItems(AppModule module) {
    return (List) dagger.internal.Preconditions.checkNotNull(
        module.provideEmptyItems(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public List get() {
    return provideEmptyItems(module);
  }
}
