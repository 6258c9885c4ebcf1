/*
 * Sends the session's OAuth requests: password and refresh-token grants as form posts to the token
 * URL, revocation of a refresh token to the revoke URL, and an authorization-code request as a
 * GET. Each form post answers through an adapter. On success it parses the body into a
 * TokenResponse. On failure it turns the status, body and throwable into a RequestError, then
 * consults the optional static error listener and then the caller's callback. Authorization
 * reports only the redirect location of a 302 reply.
 */
package app.auth;

import api.response.ErrorEnvelope;
import api.response.ErrorEnvelopeAdapter;
import api.response.NewSecurity;

import jsonstream.JsonReader;

import app.oauth.AuthEndpoints;
import app.oauth.ErrorCallback;
import app.oauth.AuthClient;
import app.oauth.ResultCallback;

import api.error.ApiErrorCode;
import api.error.RequestError;

import app.http2.HttpClient2;
import app.http2.ResponseCallback;

import app.net.ClientIdSupplier;

import logging.Logger2;

import android.net.Uri;

import java.io.StringReader;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class OAuthApiClient implements AuthClient {
    /**
     * Shared by all instances; when set, it sees each error before the per-request callback, and
     * its answer decides the handled flag passed on.
     */
    private static ResultCallback errorListener;
    private final TokenResponseParser tokenParser;
    protected AuthEndpoints credentials;
    protected ClientIdSupplier appInfo;
    protected HttpClient2 httpClient;

    public OAuthApiClient(HttpClient2 httpClient, AuthEndpoints credentials, ClientIdSupplier appInfo) {
        this.httpClient = httpClient;
        this.credentials = credentials;
        this.appInfo = appInfo;
        tokenParser = new TokenResponseParser();
    }

    /**
     * Decodes with the response's declared charset and reads the JSON into a TokenResponse; any
     * parse exception propagates, which handleError relies on to try the next format.
     */
    private TokenResponse parseTokenResponse(byte[] body, Map headers) {
        String content = HttpUtils.decodeBody(body, headers);
        JsonReader jsonReader = new JsonReader(new StringReader(content));
        return (TokenResponse) tokenParser.read(jsonReader);
    }

    /**
     * Reads the body as the general API error envelope and returns its error, which may be null.
     */
    public static RequestError parseErrorResponse(byte[] body, Map headers) {
        String content = HttpUtils.decodeBody(body, headers);
        JsonReader jsonReader = new JsonReader(new StringReader(content));
        ErrorEnvelopeAdapter adapter = new ErrorEnvelopeAdapter(NewSecurity.getInstance());
        ErrorEnvelope envelope = (ErrorEnvelope) adapter.read(jsonReader);
        return envelope.getError();
    }

    private boolean handleError(int statusCode, Map headers, byte[] body, Throwable error, boolean messageWasHandled, ErrorCallback errorCallback) {
        // Default used when the body is missing: it wraps only the throwable.
        RequestError tokenError = new RequestError(error);
        if (body != null) {
            try {
                // First tries the OAuth token-error shape, whose error field becomes the code. If
                // that throws, the API error envelope is tried. If that also fails or holds no
                // error, the first parse message is wrapped with the original throwable as its
                // cause.
                TokenResponse tokenResponse = parseTokenResponse(body, headers);
                tokenError = new RequestError(tokenResponse.getError(), error);
            } catch (Exception ex1) {
                try {
                    tokenError = parseErrorResponse(body, headers);
                    if (tokenError == null) {
                        tokenError = new RequestError(new Exception(ex1.getMessage(), error));
                    }
                } catch (Exception ex2) {
                    tokenError = new RequestError(new Exception(ex1.getMessage(), error));
                }
            }
        }
        // A 503 overrides whatever code the body gave.
        if (statusCode == 503) {
            tokenError.setErrorCode(ApiErrorCode.ServiceUnavailable);
        }

        boolean messageWasHandled2 = messageWasHandled;
        // The listener's answer replaces the incoming flag rather than being combined with it.
        if (errorListener != null) {
            boolean isHandled = errorListener.handleError(tokenError, messageWasHandled);
            messageWasHandled2 = isHandled;
        }
        Logger2.log("messageWasHandled:" + messageWasHandled2 + " ,listener:" + (errorCallback != null));

        // The callback, if any, is always called and told whether the error was already handled
        // or taken by the global listener. True is returned only when both handled it.
        boolean handledNow = errorCallback != null && errorCallback.handleError(tokenError, messageWasHandled2);
        return messageWasHandled2 && handledNow;
    }

    /**
     * Adapts a result callback to the HTTP client's callback. With a null callback, success bodies
     * are not parsed, while failures still go through handleError.
     */
    private ResponseCallback createCallback(final ResultCallback callback) {
        return new ResponseCallback() {
            @Override
            public boolean handleFailure(int statusCode, Map headers, byte[] body, Throwable error, boolean messageWasHandled) {
                Logger2.logMethod();
                return handleError(statusCode, headers, body, error, messageWasHandled, callback);
            }

            @Override
            public void onSuccess(int statusCode, Map headers, byte[] body) {
                Logger2.logMethod();
                if (callback != null) {
                    try {
                        TokenResponse tokenResponse = parseTokenResponse(body, headers);
                        callback.onSuccess(tokenResponse);
                    } catch (Exception e) {
                        // A success body that fails to parse is reported like a failure: first to
                        // the listener, then to the callback with the listener's verdict.
                        boolean messageWasHandled = errorListener != null && errorListener.handleError(new RequestError(e), false);
                        callback.handleError(new RequestError(e), messageWasHandled);
                    }
                }
            }
        };
    }

    private void post(Map parameters, ResultCallback callback) {
        Logger2.logMethod();
        // No extra headers are sent; the client credentials travel in the form body.
        httpClient.postForm(credentials.getTokenUrl(), null, parameters, createCallback(callback));
    }

    @Override
    public void login(String username, String password, EnumSet scopes, ResultCallback callback) {
        Map credentials2 = new HashMap();
        credentials2.put("app_version", appInfo.getAppVersion());
        credentials2.put("client_id", credentials.getClientId());
        credentials2.put("client_secret", credentials.getClientSecret());
        credentials2.put("grant_type", "password");
        credentials2.put("username", username);
        credentials2.put("password", password);

        if (credentials.getUserPrefix() != null) {
            credentials2.put("user_prefix", credentials.getUserPrefix());
        }

        // Scopes are joined with spaces by their wire names through OAuthScope.toString, in
        // EnumSet order, so {ReadStation, ReadCamera} gives "read_station read_camera". The scopes
        // argument must be non-null, and an empty set omits the parameter.
        if (scopes.size() > 0) {
            String scopeParam = HttpUtils.join(" ", scopes);
            credentials2.put("scope", scopeParam);
        }

        post(credentials2, callback);
    }

    @Override
    public void revokeToken(String refreshToken, ResultCallback callback) {
        Logger2.logMethod();
        Map credentials2 = new HashMap();
        credentials2.put("app_version", appInfo.getAppVersion());
        credentials2.put("client_id", credentials.getClientId());
        credentials2.put("client_secret", credentials.getClientSecret());
        credentials2.put("token", refreshToken);
        // Marks the token as a refresh token; the callback may be null, as logout passes.
        credentials2.put("token_type_hint", "refresh_token");
        httpClient.postForm(credentials.getRevokeUrl(), null, credentials2, createCallback(callback));
    }

    @Override
    public void authorize(String accessToken, String redirectUri, String targetClientId, final ResultCallback callback) {
        Logger2.logMethod();
        // Parameters are appended to the configured URL and encoded by Uri.Builder; the access
        // token goes in the query, not in a header.
        Uri.Builder urlBuilder = Uri.parse(credentials.getAuthorizeUrl()).buildUpon();
        urlBuilder.appendQueryParameter("client_id", credentials.getClientId());
        urlBuilder.appendQueryParameter("access_token", accessToken);
        urlBuilder.appendQueryParameter("response_type", "code");
        urlBuilder.appendQueryParameter("redirect_uri", redirectUri);
        urlBuilder.appendQueryParameter("target_client_id", targetClientId);

        httpClient.get(urlBuilder.toString(), null, new ResponseCallback() {

            @Override
            public boolean handleFailure(int statusCode, Map headers, byte[] body, Throwable error, boolean messageWasHandled) {
                if (callback != null) {
                    callback.handleError(new RequestError("oauth2/authorize didn't return a redirect url", ApiErrorCode.InternalError), false);
                }
                return handleError(statusCode, headers, body, error, messageWasHandled, callback);
            }

            @Override
            public void onSuccess(int statusCode, Map headers, byte[] body) {
                // Only a 302 with a Location header reaches the callback, with the location string
                // as the result; any other success status or a missing header produces no
                // callback.
                if (statusCode == 302) {
                    String location = (String) headers.get("Location");
                    if (location != null) {
                        if (callback != null) {
                            callback.onSuccess(location);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void refreshToken(String refreshToken, ResultCallback callback) {
        Logger2.logMethod();
        Map credentials2 = new HashMap();
        credentials2.put("app_version", appInfo.getAppVersion());
        credentials2.put("client_id", credentials.getClientId());
        credentials2.put("client_secret", credentials.getClientSecret());
        // AuthSession passes itself as the callback, so the result feeds completeRefresh or its
        // queued-error fan-out.
        credentials2.put("grant_type", "refresh_token");
        credentials2.put("refresh_token", refreshToken);
        post(credentials2, callback);
    }
}
