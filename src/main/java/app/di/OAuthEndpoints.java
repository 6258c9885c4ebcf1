/*
 * Supplies OAuth settings from a ConsentStore. The authorize, token and revoke URLs are built by
 * appending fixed paths to the base URL read once in the constructor. The app id, secret, redirect
 * URI and scope are read from the store on each call. getTokenStorage uses the store's debug flag
 * to choose where tokens live.
 */
package app.di;

import android.content.Context;
import android.widget.Toast;

import app.oauth.AuthEndpoints;
import app.prefs.Storage;
import app.session.ValueStore;
import app.settings.ConsentStore;
import authtoken.InMemoryTokenStore;
import authtoken.PreferencesTokenStore;

class OAuthEndpoints implements AuthEndpoints {

    /**
     * Captured at construction, so a later change to the store's base URL does not reach the URLs
     * built here.
     */
    private final String baseUrl;
    private final ConsentStore config;
    private final Storage storage;
    private final Context context;

    public OAuthEndpoints(Context context, Storage storage, ConsentStore config) {
        this.context = context;
        this.storage = storage;
        this.config = config;
        this.baseUrl = config.getBaseUrl();
    }

    @Override
    public String getAppId() {
        return config.getAppId();
    }

    @Override
    public String getAuthorizeUrl() {
        // For base "B" this gives "B/oauth2/authorize"; the token and revoke URLs follow the same
        // pattern.
        return baseUrl + "/oauth2/authorize";
    }

    @Override
    public String getTokenUrl() {
        return baseUrl + "/oauth2/token";
    }

    @Override
    public String getClientSecret() {
        return config.getClientSecret();
    }

    @Override
    public String getRedirectUri() {
        return config.getRedirectUri();
    }


    @Override
    public ValueStore getTokenStorage() {

        // Each call returns a new store, and in debug mode shows a toast again.
        final ValueStore result;

        // Outside debug mode tokens go to a PreferencesTokenStore over the shared Storage; in
        // debug mode they go to an InMemoryTokenStore built with the debug key, which may be null
        // or empty.
        if (!config.isDebugMode()) {
            result = new PreferencesTokenStore(storage);
        } else {
            // init debugClient configuration
            final String key = config.getDebugKey();
            if (key != null && !key.isEmpty()) {
                final String msg = "debug Client configuration ACTIVATED key:" + key;
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            } else {
                final String msg = "debug Client configuration : KEY IS NOT SET, skip action ...";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }

            result = new InMemoryTokenStore(key);
        }

        return result;
    }

    @Override
    public String getRevokeUrl() {
        return baseUrl + "/oauth2/revoke";
    }

    @Override
    public String getScope() {
        return config.getScope();
    }
}
