/*
 * Keeps the access token, refresh token and expiry time, and hands out access tokens through
 * callbacks. A caller gets an immediate error when no refresh token exists, or an immediate ready
 * signal when the token is fresh. Otherwise the caller is queued while a single refresh request
 * runs. That request reports back to this object, which applies the new tokens and notifies or
 * fails all queued callbacks at once. The pending list doubles as the lock for the queue and the
 * refresh flag, and the refresh token is persisted on each change and reloaded lazily.
 */
package app.auth;

import app.oauth.AccountService;
import app.oauth.AuthCallback;
import app.oauth.AuthClient;
import app.oauth.ResultCallback;

import api.error.ApiErrorCode;
import api.error.OAuthError;
import api.error.RequestError;

import app.session.ValueStore;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public class AuthSession implements AccountService, ResultCallback {
    /**
     * Callbacks waiting for the refresh in flight; also the monitor that guards refreshInProgress.
     */
    private final List pendingCallbacks = new ArrayList();
    /**
     * True while a refresh request is outstanding, so concurrent callers queue instead of sending
     * more refreshes.
     */
    private boolean refreshInProgress = false;
    protected AuthClient api;
    protected ValueStore storage;
    protected String accessToken;
    protected String refreshToken;
    // relative to epoch
    private long expiresAtSec;


    public AuthSession(AuthClient api, ValueStore storage) {
        Logger2.logMethod();
        this.api = api;
        this.storage = storage;
    }

    /**
     * A token counts as stale 60 seconds before its recorded expiry. With expiresAtSec 1000 and
     * now 950, 940 < 950 triggers a refresh, and an expiry of 0 always forces one.
     */
    private boolean needsRefresh() {
        long maxSkewSec = 60;
        long now = (new Date().getTime()) / 1000;
        Logger2.log("expireAtSec : " + Long.toString(expiresAtSec) + " now : " + Long.toString(now));
        boolean bNeedsRefresh = (accessToken == null) || ((expiresAtSec - maxSkewSec) < now);
        Logger2.log(":" + bNeedsRefresh);
        return bNeedsRefresh;
    }

    private void applyTokens(TokenResponse response) {
        Date now = new Date();
        accessToken = response.getAccessToken();
        // Keeps the current refresh token when the response has none. saveRefreshToken zeroes the
        // expiry, so it must run before the expiry is set. When expires_in is absent the expiry
        // stays 0 and the next request refreshes again.
        saveRefreshToken(response.getRefreshToken() != null ? response.getRefreshToken() : refreshToken);
        if (response.getExpiresIn() != null) {
            // Example: now 1000 s and expires_in 3600 give an expiry of 4600 s.
            expiresAtSec = (now.getTime() / 1000) + response.getExpiresIn();
        }
    }

    @Override
    public boolean handleError(RequestError error, boolean messageWasHandled) {
        Logger2.log("error:" + error);
        boolean result;
        synchronized (pendingCallbacks) {
            boolean[] isHandled = {messageWasHandled};
            // Cleared so that a later requireAccessToken can start a new refresh after this
            // failure.
            refreshInProgress = false;
            // Iterating a copy lets a callback re-enter requireAccessToken on this thread (the
            // monitor is reentrant) without touching the list being looped over.
            List toNotify = new ArrayList(pendingCallbacks);
            pendingCallbacks.clear();
            for (Object h : toNotify) {
                AuthCallback it = (AuthCallback) h;
                // Once any callback handles the error, each later one is told it was handled, and
                // the method returns true.
                isHandled[0] |= it.handleError(error, isHandled[0]);
            }
            result = isHandled[0];
        }
        return result;
    }

    @Override
    public void invalidateAccessToken() {
        // The next requireAccessToken refreshes, even before the local expiry time.
        this.expiresAtSec = 0;
    }

    @Override
    public void logout() {
        Logger2.logMethod();

        //Désactivation forcée du refresh token concerné
        hasRefreshToken();
        // The bare hasRefreshToken call above loads a stored refresh token into memory so this
        // request carries it. No callback is given, so the outcome of the revocation is not
        // reported here.
        api.revokeToken(this.refreshToken, null);
        this.accessToken = null;
        this.refreshToken = null;
        this.expiresAtSec = 0;
        if (storage != null) {
            storage.reset();
        }
    }

    @Override
    public void requireAccessToken(AuthCallback returnAccessTokenInto) {
        synchronized (pendingCallbacks) {
            if (!hasRefreshToken()) {
                if(returnAccessTokenInto != null) {
                    returnAccessTokenInto.handleError(new RequestError(OAuthError.InvalidGrant , null), false);
                }
            } else if (!needsRefresh()) {
                // Token is valid
                if (returnAccessTokenInto != null) returnAccessTokenInto.onTokenReady();
            } else {
                // A null callback still starts the refresh, which then only updates the tokens.
                if (returnAccessTokenInto != null) pendingCallbacks.add(returnAccessTokenInto);
                if (!refreshInProgress) {
                    Logger2.log("lets refresh token");
                    refreshInProgress = true;
                    // This object is the result callback, so the reply arrives at onSuccess or
                    // handleError.
                    api.refreshToken(refreshToken, this);
                }

            }
        }
    }

    @Override
    public void authorize(final String redirectUri, final String targetClientId, final ResultCallback callback) {
        // Ensures a fresh access token before sending the authorization request; token errors go
        // straight to the caller's callback.
        requireAccessToken(new AuthCallback() {
            @Override
            public void onTokenReady() {
                String token = getAccessToken();
                if (token != null) {
                    api.authorize(token, redirectUri, targetClientId, callback);
                } else {
                    if (callback != null) {
                        callback.handleError(new RequestError("Invalid access token", ApiErrorCode.InvalidAccessToken), false);
                    }
                }
            }

            @Override
            public boolean handleError(RequestError error, boolean messageWasHandled) {
                if (callback != null) {
                    return callback.handleError(error, messageWasHandled);
                }
                return false;
            }
        });
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void login(String username, String password, EnumSet scopes, final AuthCallback callback) {
        api.login(username, password, scopes, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleLogin((TokenResponse) result);
            }

            @Override
            public boolean handleError(RequestError error, boolean messageWasHandled) {
                return callback != null && callback.handleError(error, messageWasHandled);
            }

            // Tokens are stored before the caller is notified, so getAccessToken already returns
            // the new token inside onTokenReady.
            public void handleLogin(TokenResponse tokenResponse) {
                applyTokens(tokenResponse);
                if (callback != null) {
                    callback.onTokenReady();
                }
                if (tokenResponse.getRefreshToken() != null) {
                    onRefreshTokenUpdated(tokenResponse.getRefreshToken());
                }
            }
        });
    }

    public boolean hasRefreshToken() {
        // Reads storage only when memory holds nothing; an empty stored value counts as no refresh
        // token.
        if (refreshToken == null && storage != null) {
            Logger2.log("restore from interface");
            refreshToken = storage.get();
        }
        boolean result = refreshToken != null && !refreshToken.isEmpty();
        Logger2.log(":" + result);
        return result;
    }

    /**
     * Hook for subclasses, called after a login or refresh returns a new refresh token; it does
     * nothing here.
     */
    protected void onRefreshTokenUpdated(String newRefreshToken) {
    }

    public void completeRefresh(TokenResponse tokenResponse) {
        Logger2.logMethod();
        synchronized (pendingCallbacks) {
            // Applied under the lock so the queued callbacks notified below read the new token.
            applyTokens(tokenResponse);
            refreshInProgress = false;
            List toNotify = new ArrayList(pendingCallbacks);
            pendingCallbacks.clear();
            for (Object aToNotify : toNotify) {
                AuthCallback it = (AuthCallback) aToNotify;
                it.onTokenReady();
            }
            if (tokenResponse.getRefreshToken() != null) {
                onRefreshTokenUpdated(tokenResponse.getRefreshToken());
            }
        }
    }

    public void saveRefreshToken(String refreshToken) {
        Logger2.logMethod();
        this.refreshToken = refreshToken;
        this.expiresAtSec = 0;
        if (storage != null) storage.setValue(refreshToken);
    }

    @Override
    public void onSuccess(Object result) {
        completeRefresh((TokenResponse) result);
    }
}
