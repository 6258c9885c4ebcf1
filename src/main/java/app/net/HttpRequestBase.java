/*
 * Sends a form post with a null body through the wrapped HttpClient2 and routes the reply. A
 * success body is decoded and parsed into a StatusResponse for the caller's ResponseCallback. A
 * failure becomes a RequestError built from the error body when that body parses. A static
 * globalListener shared by all instances sees every failure before the per-request callback. Parse
 * errors on a success reply reach the callback as errors, with retry disabled.
 */
package app.net;

import api.error.RequestError;
import api.response.StatusResponse;
import api.response.ResponseAdapter;

import app.http2.HttpClient2;

import json.adapters.JsonTypeHandler;
import json.adapters.ReflectiveObjectAdapter;
import jsonstream.JsonReader;

import logging.Logger2;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

/**
 * Posts requests through the shared client and turns raw HTTP replies into StatusResponse objects or
 * RequestError values.
 */
public abstract class HttpRequestBase {

    private final HttpClient2 client;
    /**
     * Static, so one listener set here applies to requests from every subclass instance.
     */
    protected static ResponseCallback globalListener;

    public HttpRequestBase(HttpClient2 client) {
        this.client = client;
    }

    private StatusResponse parseBody(byte[] bib, Map map, JsonTypeHandler jsonTypeHandlerVar) throws IOException {
        String decodeBody = HttpCharsets.decodeBody(bib, map);

        // An empty or null body becomes "{}", so the adapter still produces a StatusResponse
        // instead of failing at end of input.
        if (decodeBody.length() == 0) {
            decodeBody = "{}";
        }

        try {
            ReflectiveObjectAdapter adapter = new ResponseAdapter(jsonTypeHandlerVar);
            JsonReader srT = new JsonReader(new StringReader(decodeBody));
            StatusResponse srR = (StatusResponse) adapter.read(srT);
            srT.close();
            return srR;
        } catch (IOException e) {
            Logger2.logException(e);
            throw e;
        }
    }

    protected RequestError buildErrorResponse(Map map, byte[] bib, JsonTypeHandler jsonTypeHandlerVar, Throwable th) {
        // Default when there is no body or it carries no error object: wrap only the transport
        // throwable.
        RequestError err = new RequestError(th);
        if (bib != null) {
            try {
                // Error details come from the body's error object, and an auth error takes
                // precedence over message and code.
                RequestError requestError = parseBody(bib, map, jsonTypeHandlerVar).getError();
                if (requestError != null) {
                    if (requestError.getAuthError() != null) {
                        err = new RequestError(requestError.getAuthError(), th);
                    } else {
                        err = new RequestError(requestError.getMessage(), requestError.getErrorCode(), th);
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e);
                // A body that fails to parse still yields an error, using the cause's text or a
                // fixed label as its message.
                err = new RequestError(new Exception(e.getCause() !=null ? e.getCause().toString() : "parseResponseOnError",th));
            }
        }
        return err;
    }

    protected void sendRequest(String url,Map headers,final JsonTypeHandler handler,final ResponseCallback responseCallback) {
        Logger2.trace();
        client.postForm(url, null, headers, new app.http2.ResponseCallback() {
            @Override
            public boolean handleFailure(int i, Map map, byte[] bArr, Throwable th, boolean z) {
                boolean handled = false;
                RequestError err = HttpRequestBase.this.buildErrorResponse(map, bArr, handler, th);
                Logger2.warn("exception:" + err);
                // The global listener always sees the error first, without retry
                ResponseCallback globalCallback = HttpRequestBase.globalListener;
                if (globalCallback != null && globalCallback.handleError(err, false)) {
                    handled = true;
                }
                // Retry is reported only when the caller's callback accepts the error, the client
                // offered a retry (z), and the global listener also handled it; with no global
                // listener this is always false.
                return responseCallback != null && responseCallback.handleError(err, z) && z && handled;
            }

            @Override
            public void onSuccess(int i, Map map, byte[] bArr) {
                try {
                    // Exceptions from parsing and from the callback's own onSuccess both land in
                    // the catch below.
                    StatusResponse result = HttpRequestBase.this.parseBody(bArr, map, handler);
                    if (responseCallback != null) {
                        responseCallback.onSuccess(result);
                    }
                } catch (Exception e) {
                    Logger2.logException(e);
                    RequestError err = new RequestError(e);
                    Logger2.error("exception:" + err);
                    if (responseCallback != null) {
                        // The return value is ignored here, as there is no retry path on a success
                        // reply.
                        responseCallback.handleError(err, false);
                    }
                }
            }
        });

    }
}
