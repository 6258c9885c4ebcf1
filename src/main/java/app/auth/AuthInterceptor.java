/*
 * Adds a bearer access token to each outgoing request and resends once when the server rejects
 * that token. The token comes from the account service through a callback, and the calling thread
 * blocks on a latch until that callback reports a token or an error. A 400 or 403 body is read as
 * an error envelope, and a token-related code leads to invalidation, a wait for a fresh token and
 * a newly built request, whose response is returned as is.
 */
package app.auth;

import app.oauth.AccountService;
import app.oauth.AuthCallback;
import app.oauth.AuthException;

import api.response.ErrorEnvelope;
import api.response.ErrorEnvelopeAdapter;
import api.response.NewSecurity;

import jsonstream.JsonReader;

import api.error.ApiErrorCode;
import api.error.RequestError;

import app.http2.CallFactory;
import app.http2.HttpRequest;
import app.http2.HttpResponse2;

import logging.Logger2;

import lombok.SneakyThrows;

import java.io.InterruptedIOException;
import java.io.StringReader;
import java.util.concurrent.CountDownLatch;

public class AuthInterceptor implements CallFactory {
    private final AccountService authSession;

    public AuthInterceptor(AccountService authSession) {
        this.authSession = authSession;
    }

    /**
     * Blocks until the account service reports a token or an error. A one-element array carries
     * the error out of the anonymous callback, because captured locals must be effectively final.
     * An error becomes an AuthException; otherwise the service's current token is read after the
     * wait.
     */
    private String waitForAccessToken() throws AuthException, InterruptedIOException {
        final CountDownLatch latch = new CountDownLatch(1);
        final RequestError[] errors = {null};

        authSession.requireAccessToken(new AuthCallback() {
            @Override
            public void onTokenReady() {
                latch.countDown();
            }

            @Override
            public boolean handleError(RequestError error, boolean messageWasHandled) {
                errors[0] = error;
                latch.countDown();
                // In AuthSession's fan-out, returning true makes every later queued callback see
                // the error as already handled.
                return true;
            }
        });

        try {
            latch.await();
        } catch (InterruptedException ex) {
            Logger2.logError(ex);
            // Restores the interrupt flag that await cleared, so callers further up can still see
            // the interruption.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for access token");
        }

        if (errors[0] != null) {
            throw new AuthException(errors[0]);
        }

        return authSession.getAccessToken();
    }

    /**
     * SneakyThrows lets the checked AuthException, InterruptedIOException and charset exception
     * escape, although the interface method declares none.
     */
    @Override
    @SneakyThrows
    public HttpResponse2 newCall(CallFactory.CallBuilder builder) {
        HttpRequest request = builder.buildRequest();
        request.addHeader("Authorization", "Bearer "+this.waitForAccessToken());
        HttpResponse2 response = builder.attachRequest(request);

        // a rejected token may come back as 403 or 400
        if(response.getStatusCode() == 403 || response.getStatusCode() == 400) {

            ErrorEnvelopeAdapter adapter = new ErrorEnvelopeAdapter(NewSecurity.getInstance());
            String bodyStr = new String(response.getBody(), "UTF-8");

            JsonReader jsonReader = new JsonReader(new StringReader(bodyStr));
            ErrorEnvelope envelope = (ErrorEnvelope) adapter.read(jsonReader);
            RequestError error = envelope.getError();

            if(error != null) {
                ApiErrorCode errCode = error.getErrorCode();
                if (errCode.equals(ApiErrorCode.InvalidAccessToken) || errCode.equals(ApiErrorCode.AccessTokenExpired) || errCode.equals(ApiErrorCode.AccessTokenMissing)) {
                    // perform only once, with a token refreshed after the server rejected the old one
                    authSession.invalidateAccessToken();
                    // A new request is built instead of reusing the sent one, which already
                    // carries the rejected Authorization header.
                    request = builder.buildRequest();
                    request.addHeader("Authorization", "Bearer " + this.waitForAccessToken());
                    response = builder.attachRequest(request);
                }
            }else {
                Logger2.logFormat("http response code %d but application level error is null", response.getStatusCode());
            }
        }

        return response;
    }
}
