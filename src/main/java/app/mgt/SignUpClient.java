/*
 * signUp assembles a form from the caller's fields and the app's identity, gives it to
 * HttpClient2.postForm with null as its second argument, and turns the HTTP outcome into the
 * caller's callback. Success carries no value. Failure carries a RequestError parsed from the
 * response body when possible, otherwise one wrapping the throwable.
 */
package app.mgt;

import api.error.RequestError;
import app.auth.OAuthApiClient;
import app.http2.HttpClient2;
import app.http2.ResponseCallback;
import app.net.ClientIdSupplier;
import app.oauth.AuthEndpoints;
import app.signup.MgtUrlProvider;
import app.signup.SignUpUseCase;
import logging.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates accounts by posting the sign-up form, with the app's client credentials, to the
 * management service.
 */
public class SignUpClient implements SignUpUseCase {
    private final HttpClient2 client;
    private final AuthEndpoints endpoints;
    private final ClientIdSupplier appInfo;
    private final MgtUrlProvider urls;

    public SignUpClient(HttpClient2 client, AuthEndpoints endpoints, ClientIdSupplier appInfo, MgtUrlProvider urls) {
        this.client = client;
        this.endpoints = endpoints;
        this.appInfo = appInfo;
        this.urls = urls;
    }

    @Override
    public void signUp(String email, String password, String language, String locale, String referral,
                       Boolean consentsAccepted, final Callback<Void> callback) {
        Map form = new HashMap();
        form.put("client_id", appInfo.getClientId());
        form.put("client_secret", endpoints.getClientSecret());
        form.put("app_version", appInfo.getAppVersion());
        form.put("email", email);
        form.put("password", password);
        form.put("language", language);
        form.put("locale", locale);
        // Optional fields: a null referral leaves the key out of the form rather than sending an
        // empty value.
        if (referral != null) {
            form.put("referral", referral);
        }
        // A non-null flag is sent as the text "true" or "false"; a null one is left out.
        if (consentsAccepted != null) {
            form.put("consents_accepted", String.valueOf(consentsAccepted));
        }
        client.postForm(urls.getSignUpUrl(), null, form, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map headerMap, byte[] body) {
                // The response body is not read, and success is reported with a null result.
                callback.onSuccess(null);
            }

            @Override
            public boolean handleFailure(int statusCode, Map headerMap, byte[] body, Throwable throwable, boolean alwaysTrue) {
                RequestError error = null;
                // A parse exception is logged and swallowed, so the fallback below still runs.
                try {
                    error = OAuthApiClient.parseErrorResponse(body, headerMap);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
                // false tells the callback that no earlier listener has shown the message, and its
                // answer is passed back to the HTTP client.
                return callback.onError(error != null ? error : new RequestError(throwable), false);
            }
        });
    }
}
