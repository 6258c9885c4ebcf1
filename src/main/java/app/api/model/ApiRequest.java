/*
 * Holds one home API request from send to reply. Its URL with query string, headers and body are
 * read off it for sending. The reply bytes are then parsed into a StatusResponse and routed to the
 * callback as success or error. readResponse or readFailure must run before onSuccess or
 * onFailure, since those two only use what parsing stored in response and error.
 */
package app.api.model;

import android.net.Uri;

import api.error.RequestError;
import api.response.ResponseAdapter;
import api.response.StatusResponse;
import app.api.params.RequestBody;
import app.api.params.RequestParams;
import app.api.result.ApiResult;
import app.net.HttpCharsets;
import app.net.ResponseCallback;
import json.adapters.JsonTypeHandler;
import jsonstream.JsonReader;
import logging.Logger2;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

/**
 * One home API request: where it goes, its headers and body, how its reply body is read, and the
 * callback that gets the reply or the error.
 */
public class ApiRequest {
    private final String url;
    private final Object tag;
    private final Map headers;
    private final RequestBody body;
    private final RequestParams params;
    private final JsonTypeHandler handler;
    private final ResponseCallback callback;
    private final Map queryParams;
    /**
     * Set by readResponse and null until a reply was read; onSuccess and getResult treat null as
     * no result.
     */
    private StatusResponse response;
    /**
     * Set by readFailure from the reply's error field; it stays null when the reply had no error
     * or could not be parsed.
     */
    private RequestError error;

    public ApiRequest(String url, Object tag, Map headers, RequestBody body, RequestParams params,
                      JsonTypeHandler handler, ResponseCallback callback, Map queryParams) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.body = body;
        this.params = params;
        this.handler = handler;
        this.callback = callback;
        this.queryParams = queryParams;
    }

    /**
     * The URL with the query parameters, if any, appended.
     */
    public String getUrl() {
        // With no query parameters the URL is returned as given, without being parsed.
        if (queryParams == null || queryParams.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Iterator it = queryParams.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys and values become text through String.valueOf, so a null value is appended as
            // the text null. The order follows the map's iteration order.
            builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    public Object getTag() {
        return tag;
    }

    public Map getHeaders() {
        return headers;
    }

    public String getBody() {
        // The body is written afresh from params on each call.
        return body.write(params);
    }

    private StatusResponse parse(Map responseHeaders, byte[] data) throws Exception {
        // No data, or an empty body, becomes {} before reading.
        String text = data == null ? "" : HttpCharsets.decodeBody(data, responseHeaders);
        JsonReader reader = new JsonReader(new StringReader(text.length() == 0 ? "{}" : text));
        StatusResponse parsed = new ResponseAdapter(handler).read(reader);
        reader.close();
        return parsed;
    }

    public void readResponse(Map responseHeaders, byte[] data) throws Exception {
        response = parse(responseHeaders, data);
    }

    public ApiResult getResult() {
        return response == null ? null : new ApiResult(response.getData());
    }

    /**
     * Keeps the error the reply carries; a reply that cannot be read leaves none.
     */
    public void readFailure(Map responseHeaders, byte[] data, Throwable throwable) {
        try {
            error = parse(responseHeaders, data).getError();
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    public RequestError getError() {
        return error;
    }

    public boolean onFailure(int status, Map responseHeaders, byte[] data, Throwable throwable, boolean apiError) {
        // Prefers the error the reply carried, and otherwise wraps the transport throwable.
        // Without a callback the failure is reported as unhandled (false).
        RequestError failure = error != null ? error : new RequestError(throwable);
        return callback != null && callback.handleError(failure, apiError);
    }

    /**
     * Hands the reply to the callback, or an error when it could not be read.
     */
    public void onSuccess(int status, Map responseHeaders, byte[] data) {
        if (callback == null) {
            return;
        }
        if (response != null) {
            callback.onSuccess(response);
        } else {
            // A reply that readResponse never parsed is reported as an error with apiError false,
            // so a set callback hears back either way.
            callback.handleError(new RequestError(new IllegalStateException("Unreadable reply from " + url)), false);
        }
    }
}
