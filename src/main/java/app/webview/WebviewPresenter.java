package app.webview;

import api.error.RequestError;

import app.concurrent2.MainThreadExecutor;
import app.di.LogoutManager;
import app.oauth.AccountService;
import app.oauth.AuthCallback;
import app.settings.ConsentStore;

import presenter.WebviewView;

/**
 * Presenter of the token-authenticated web view: hands the page a valid access token, signs out,
 * and names the app in the user agent. Results reach the attached view on the main thread.
 */
public class WebviewPresenter {
    private final ConsentStore consentStore;
    private final AccountService accountService;
    private final LogoutManager logoutManager;
    private WebviewView view;

    public WebviewPresenter(ConsentStore consentStore, AccountService accountService, LogoutManager logoutManager) {
        this.consentStore = consentStore;
        this.accountService = accountService;
        this.logoutManager = logoutManager;
    }

    public void attach(WebviewView view) {
        this.view = view;
    }

    public void detach(WebviewView view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    public void refreshToken() {
        accountService.requireAccessToken(new AuthCallback() {
            @Override
            public void onTokenReady() {
                final String token = accountService.getAccessToken();
                MainThreadExecutor.INSTANCE.execute(() -> {
                    if (view != null) {
                        view.onTokenReady(token);
                    }
                });
            }

            @Override
            public boolean handleError(final RequestError error, boolean messageWasHandled) {
                final int code = error.getErrorCode() != null ? error.getErrorCode().value() : 0;
                MainThreadExecutor.INSTANCE.execute(() -> {
                    if (view != null) {
                        view.showError(code, error.getErrorMessage());
                    }
                });
                return true;
            }
        });
    }

    /**
     * The page changed the user's data, so it is loaded again with a fresh token.
     */
    public void onUserDataUpdated() {
        refreshToken();
    }

    public void logout() {
        logoutManager.logout();
    }

    public String getUserAgent() {
        return consentStore.getTitle() + "/" + consentStore.getVersionName();
    }
}
