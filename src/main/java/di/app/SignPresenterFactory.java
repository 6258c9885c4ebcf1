/*
 * Provider for the sign screen factory. On get() it pulls one value from each of its six
 * dependency providers, casts each to its parameter type, and hands all six to
 * AppModule.provideSignPresenter. The static provideSignPresenter can also be called with ready
 * values and rejects a null result with NullPointerException. Nothing is cached here, so each
 * get() creates a new SignScreenFactory unless the caller memoizes it, as AppComponentImpl does
 * with DoubleCheck.
 */
package di.app;

import android.content.Context;

import com.dordatix.base.kit.intent.sign.SignScreenFactory;

import java.util.EnumSet;

import app.oauth.AccountService;
import app.settings.ConsentStore;
import app.signup.SignUpUseCase;
import app.di.LogoutManager;

public final class SignPresenterFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider contextProvider;

  private final javax.inject.Provider accountServiceProvider;

  private final javax.inject.Provider signUpUseCaseProvider;

  private final javax.inject.Provider featuresProvider;

  private final javax.inject.Provider consentStoreProvider;

  private final javax.inject.Provider logoutManagerProvider;

  /**
   * The providers must come in the same order as provideSignPresenter's value parameters. With raw
   * Provider types, a provider in the wrong slot is only detected by a ClassCastException inside
   * get().
   */
  public SignPresenterFactory(
      AppModule module,
      javax.inject.Provider contextProvider,
      javax.inject.Provider accountServiceProvider,
      javax.inject.Provider signUpUseCaseProvider,
      javax.inject.Provider featuresProvider,
      javax.inject.Provider consentStoreProvider,
      javax.inject.Provider logoutManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.signUpUseCaseProvider = signUpUseCaseProvider;
    this.featuresProvider = featuresProvider;
    this.consentStoreProvider = consentStoreProvider;
    this.logoutManagerProvider = logoutManagerProvider;
  }

  public static SignPresenterFactory create(
      AppModule module,
      javax.inject.Provider contextProvider,
      javax.inject.Provider accountServiceProvider,
      javax.inject.Provider signUpUseCaseProvider,
      javax.inject.Provider featuresProvider,
      javax.inject.Provider consentStoreProvider,
      javax.inject.Provider logoutManagerProvider) {
    return new SignPresenterFactory(
        module,
        contextProvider,
        accountServiceProvider,
        signUpUseCaseProvider,
        featuresProvider,
        consentStoreProvider,
        logoutManagerProvider);
  }

  public static SignScreenFactory provideSignPresenter(
      AppModule module,
      Context context,
      AccountService accountService,
      SignUpUseCase signUpUseCase,
      EnumSet features,
      ConsentStore consentStore,
      LogoutManager logoutManager) {
    return (SignScreenFactory) dagger.internal.Preconditions.checkNotNull(
        module.provideSignPresenter(
            context, accountService, signUpUseCase, features, consentStore, logoutManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SignScreenFactory get() {
    // Each dependency provider is queried once per get(), in parameter order. A provider that
    // builds lazily therefore does its work here, unless it memoizes.
    return provideSignPresenter(
        module,
        (Context) contextProvider.get(),
        (AccountService) accountServiceProvider.get(),
        (SignUpUseCase) signUpUseCaseProvider.get(),
        (EnumSet) featuresProvider.get(),
        (ConsentStore) consentStoreProvider.get(),
        (LogoutManager) logoutManagerProvider.get());
  }
}
