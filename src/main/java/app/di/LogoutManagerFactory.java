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
public final class LogoutManagerFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 contextProvider;
  private final l4.a_2 accountProvider;
  private final l4.a_2 storageProvider;
  private final l4.a_2 operationProvider;
  private final l4.a_2 configProvider;
  private final l4.a_2 callbacksProvider;
  private final l4.a_2 sessionProvider;

  public LogoutManagerFactory(AppModule module, l4.a_2 contextProvider, l4.a_2 accountProvider, l4.a_2 storageProvider, l4.a_2 operationProvider, l4.a_2 configProvider, l4.a_2 callbacksProvider, l4.a_2 sessionProvider) {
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
    return provide(module, (Context) contextProvider.get(), (AccountService) accountProvider.get(), (Storage) storageProvider.get(), (ListOperation) operationProvider.get(), (ConsentStore) configProvider.get(), (List) callbacksProvider.get(), (SessionHolder) sessionProvider.get());
  }

  public static LogoutManagerFactory create(AppModule module, l4.a_2 contextProvider, l4.a_2 accountProvider, l4.a_2 storageProvider, l4.a_2 operationProvider, l4.a_2 configProvider, l4.a_2 callbacksProvider, l4.a_2 sessionProvider) {
    return new LogoutManagerFactory(module, contextProvider, accountProvider, storageProvider, operationProvider, configProvider, callbacksProvider, sessionProvider);
  }

  public static LogoutManager provide(AppModule instance, Context context, AccountService account, Storage storage, ListOperation operation, ConsentStore config, List callbacks, SessionHolder session) {
    return k4.c_2.c(instance.createLogout(context, account, storage, operation, config, callbacks, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
