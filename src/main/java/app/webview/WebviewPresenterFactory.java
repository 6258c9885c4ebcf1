/*
 * Static entry point that asks WebviewModule for a presenter and rejects a null result, so
 * injection never receives a null presenter.
 */
package app.webview;

import app.di.LogoutManager;
import app.notifier.StringValueAction;
import app.oauth.AccountService;
import app.registry.Registry;
import app.settings.ConsentStore;

/**
 * Builds the webview presenter through WebviewModule.providePresenter.
 */
public final class WebviewPresenterFactory {

  private WebviewPresenterFactory() {
  }

  public static WebviewPresenter providePresenter(WebviewModule module, ConsentStore consentStore,
      AccountService accountService, LogoutManager logoutManager, Registry registry, StringValueAction selectedHome) {
    // checkNotNull throws a NullPointerException with this message when providePresenter returns
    // null; otherwise the presenter itself is returned.
    return dagger.internal.Preconditions.checkNotNull(module.providePresenter(consentStore, accountService, logoutManager, registry, selectedHome),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
