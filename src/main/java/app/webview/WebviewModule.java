/*
 * Builds the webview presenter from the consent store, account service and logout manager it is
 * given.
 */
package app.webview;

import app.di.LogoutManager;
import app.notifier.StringValueAction;
import app.oauth.AccountService;
import app.registry.Registry;
import app.settings.ConsentStore;

/**
 * Module of the webview subcomponent.
 */
public class WebviewModule {

  /**
   * Also takes a registry and a selected-home action, so any caller must supply all five
   * arguments.
   */
  WebviewPresenter providePresenter(ConsentStore consentStore, AccountService accountService,
      LogoutManager logoutManager, Registry registry, StringValueAction selectedHome) {
    return new WebviewPresenter(consentStore, accountService, logoutManager);
  }
}
