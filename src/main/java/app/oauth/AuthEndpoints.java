package app.oauth;

import app.session.ValueStore;

/**
 * Where and as whom the app signs in: the OAuth URLs, the client id and secret, and where the
 * refresh token is kept. OAuthEndpoints implements it.
 */
public interface AuthEndpoints {

    String getAppId();

    String getClientSecret();

    String getRedirectUri();

    String getScope();

    String getAuthorizeUrl();

    String getTokenUrl();

    String getRevokeUrl();

    ValueStore getTokenStorage();

    default String getClientId() {
        return getAppId();
    }

    /**
     * Prefix for user names at sign-in; none unless an implementation sets one.
     */
    default String getUserPrefix() {
        return null;
    }
}
