/*
 * Maps the JSON keys of a token endpoint reply onto TokenResponse through setter and getter
 * lambdas, using enum adapters for the error code and the scopes.
 */
package app.auth;

import api.error.OAuthError;

import json.adapters.EnumAdapter;
import json.adapters.ListAdapter;
import json.adapters.LongAdapter;
import json.adapters.ReflectiveObjectAdapter;
import json.adapters.StringConverter;

import com.google.common.collect.ImmutableList;

public class TokenResponseParser extends ReflectiveObjectAdapter {

    public TokenResponseParser() {
        super(TokenResponse.class);

        // Error strings with no matching OAuthError become UnknownError rather than failing the
        // parse.
        addCustomField("error", new EnumAdapter<OAuthError>(OAuthError.values(), OAuthError.UnknownError),
                (o, v) -> ((TokenResponse) o).setError((OAuthError) v),
                o -> ((TokenResponse) o).getError());

        addCustomField("access_token", StringConverter.getInstance(),
                (o, v) -> ((TokenResponse) o).setAccessToken((String) v),
                o -> ((TokenResponse) o).getAccessToken());

        addCustomField("refresh_token", StringConverter.getInstance(),
                (o, v) -> ((TokenResponse) o).setRefreshToken((String) v),
                o -> ((TokenResponse) o).getRefreshToken());

        addCustomField("expires_in", LongAdapter.getInstance(),
                (o, v) -> ((TokenResponse) o).setExpiresIn((Long) v),
                o -> ((TokenResponse) o).getExpiresIn());

        // Each scope string becomes an OAuthScope, and unrecognized ones become Unknown; the
        // setter casts the list result to ImmutableList.
        addCustomField("scope", new ListAdapter(new EnumAdapter<OAuthScope>(OAuthScope.values(), OAuthScope.Unknown)),
                (o, v) -> ((TokenResponse) o).setScope((ImmutableList) v),
                o -> ((TokenResponse) o).getScope());
    }

    @Override
    protected Object build(Object obj) {
        return castResult((TokenResponse) obj);
    }

    @Override
    protected TokenResponse newInstance() {
        return new TokenResponse();
    }

    /**
     * Subclasses can override this to adjust the finished object; here it is returned unchanged.
     */
    protected TokenResponse castResult(TokenResponse obj) {
        return (TokenResponse) obj;
    }
}
