package app.oauth;

import java.util.EnumSet;

/**
 * The OAuth endpoints: password and refresh-token grants, token revocation and authorization of
 * another client. OAuthApiClient implements it.
 */
public interface AuthClient {

    void login(String username, String password, EnumSet scopes, ResultCallback callback);

    void refreshToken(String refreshToken, ResultCallback callback);

    void revokeToken(String refreshToken, ResultCallback callback);

    void authorize(String accessToken, String redirectUri, String targetClientId, ResultCallback callback);
}
