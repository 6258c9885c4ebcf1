/*
 * Supplies the LogoutManager. get() pulls seven values from their providers (the context, account
 * service, storage, list operation, consent store, callback list and session holder) and passes
 * them in that order through provide to createLogout. Each get() resolves all seven providers
 * again and calls createLogout again; nothing is cached here.
 */
package app.di;

import android.content.Context;
import app.listener.ListOperation;
import app.oauth.AccountService;
import app.prefs.Storage;
import app.settings.ConsentStore;
import java.util.List;

/**
 * Provider of the LogoutManager. Each get() asks AppModule.createLogout for it.
 */
public final class LogoutManagerFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider contextProvider;
  private final javax.inject.Provider accountProvider;
  private final javax.inject.Provider storageProvider;
  private final javax.inject.Provider operationProvider;
  private final javax.inject.Provider configProvider;
  private final javax.inject.Provider callbacksProvider;
  private final javax.inject.Provider sessionProvider;

  /**
   * The constructor and create take the providers in the same order that createLogout takes its
   * arguments; swapping two would wire the wrong dependency or make a cast in get() fail.
   */
  public LogoutManagerFactory(AppModule module, javax.inject.Provider contextProvider, javax.inject.Provider accountProvider, javax.inject.Provider storageProvider, javax.inject.Provider operationProvider, javax.inject.Provider configProvider, javax.inject.Provider callbacksProvider, javax.inject.Provider sessionProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountProvider = accountProvider;
    this.storageProvider = storageProvider;
    this.operationProvider = operationProvider;
    this.configProvider = configProvider;
    this.callbacksProvider = callbacksProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public LogoutManager get() {
    // Every value is cast from a raw provider; a provider of the wrong type throws
    // ClassCastException, and the callbacks List is left unchecked.
    return provide(module, (Context) contextProvider.get(), (AccountService) accountProvider.get(), (Storage) storageProvider.get(), (ListOperation) operationProvider.get(), (ConsentStore) configProvider.get(), (List) callbacksProvider.get(), (SessionHolder) sessionProvider.get());
  }

  /**
   * Static equivalent of the constructor.
   */
  public static LogoutManagerFactory create(AppModule module, javax.inject.Provider contextProvider, javax.inject.Provider accountProvider, javax.inject.Provider storageProvider, javax.inject.Provider operationProvider, javax.inject.Provider configProvider, javax.inject.Provider callbacksProvider, javax.inject.Provider sessionProvider) {
    return new LogoutManagerFactory(module, contextProvider, accountProvider, storageProvider, operationProvider, configProvider, callbacksProvider, sessionProvider);
  }

  public static LogoutManager provide(AppModule instance, Context context, AccountService account, Storage storage, ListOperation operation, ConsentStore config, List callbacks, SessionHolder session) {
    // A null from createLogout throws NullPointerException with the message below.
    return dagger.internal.Preconditions.checkNotNull(instance.createLogout(context, account, storage, operation, config, callbacks, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
