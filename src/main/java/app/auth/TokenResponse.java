/*
 * Mutable holder for a token endpoint reply, filled field by field by TokenResponseParser.
 */
package app.auth;

import api.error.OAuthError;

import com.google.common.collect.ImmutableList;

public class TokenResponse  {
    protected String accessToken;
    /**
     * Null when the reply omits it; AuthSession then keeps its current refresh token.
     */
    protected String refreshToken;
    /**
     * Lifetime in seconds, added to the current epoch second; null leaves the session's expiry at
     * 0, so the next request refreshes.
     */
    protected Long expiresIn;
    protected OAuthError error;
    protected ImmutableList scope;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public OAuthError getError() {
        return error;
    }

    public void setError(OAuthError error) {
        this.error = error;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public ImmutableList getScope() {
        return scope;
    }

    public void setScope(ImmutableList scope) {
        this.scope = scope;
    }
}
