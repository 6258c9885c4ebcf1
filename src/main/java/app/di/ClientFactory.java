/*
 * Provider whose get() asks AppModule for a new AccountStoreImpl on each call, with checkNotNull
 * throwing NullPointerException if the module returns null.
 */
package app.di;

import app.account.AccountStore;

public final class ClientFactory implements javax.inject.Provider {
  private final AppModule module;

  public ClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AccountStore get() {
    return provideClient(module);
  }

  public static ClientFactory create(AppModule module) {
    return new ClientFactory(module);
  }

  public static AccountStore provideClient(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.createAccountStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
