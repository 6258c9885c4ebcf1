/*
 * Supplies an EnumSet. get() takes a List from its provider and passes it through provide to
 * toEnumSet on each call.
 */
package app.di;

import java.util.EnumSet;
import java.util.List;

/**
 * Provider of the EnumSet made from the module list. Each get() asks AppModule.toEnumSet for it.
 */
public final class LoginFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider modulesProvider;

  public LoginFactory(AppModule module, javax.inject.Provider modulesProvider) {
    this.module = module;
    this.modulesProvider = modulesProvider;
  }

  @Override
  public EnumSet get() {
    // List and EnumSet are both raw here, so element types are not checked at this point.
    return provide(module, (List) modulesProvider.get());
  }

  public static LoginFactory create(AppModule module, javax.inject.Provider modulesProvider) {
    return new LoginFactory(module, modulesProvider);
  }

  public static EnumSet provide(AppModule instance, List modules) {
    // A null from toEnumSet throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(instance.toEnumSet(modules), "Cannot return null from a non-@Nullable @Provides method");
  }
}
