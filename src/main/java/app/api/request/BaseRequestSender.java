/*
 * Sends API requests through an HTTP client wrapped with an AuthInterceptor built from the account
 * service, and routes each response back into its ApiRequest. sendRequest adds an app_version
 * parameter when it is missing, wraps the call data in an ApiRequest, and passes it to dispatch.
 * dispatch queues a notification on the shared listener map and then hands the request to the
 * handler. The default handler encodes the body as UTF-8 and calls either postBody or request,
 * depending on whether a tag is set. Each request gets its own ResponseHandler, which lets the
 * ApiRequest parse the outcome, tells the static global listener about successful results, and
 * then calls the request's own success or failure hook.
 */
package app.api.request;

import api.error.RequestError;
import app.oauth.AccountService;
import app.api.model.ApiRequest;
import app.api.params.RequestBody;
import app.api.params.RequestParams;
import app.api.result.ApiResult;
import app.auth.AuthInterceptor;
import app.http2.HttpClient2;
import app.http2.ResponseCallback;
import logging.Logger2;
import app.net.ClientIdSupplier;
import app.update.UpdateCenter;
import json.adapters.JsonTypeHandler;

import java.util.Map;

public abstract class BaseRequestSender {
    /**
     * Built once in the constructor from httpBuilder plus the interceptor, and used by the default
     * handler for every send; httpBuilder itself stays without the interceptor.
     */
    private HttpClient2 client;
    protected AccountService config;
    protected RequestHandler handler;
    protected ClientIdSupplier logger;

    /**
     * One instance is created per request by createCallback, so the request field ties each HTTP
     * outcome to exactly one ApiRequest.
     */
    protected class ResponseHandler implements ResponseCallback {
        protected final ApiRequest request;

        public ResponseHandler(ApiRequest request2) {
            this.request = request2;
        }

        @Override
        public boolean handleFailure(int status, Map headers, byte[] responseBody, Throwable error, boolean apiError) {
            // The incoming apiError flag is held in a one-element array and later overwritten with
            // the request's own verdict; only the value returned from this method reaches the
            // client.
            final boolean[] apiErrorArray = {apiError};
            // readFailure runs first so that getError can return a parsed error; when it returns
            // null, the logged failure wraps the raw throwable instead.
            this.request.readFailure(headers, responseBody, error);
            final RequestError failure = this.request.getError() != null ? this.request.getError() : new RequestError(error);
            Logger2.error("REQUEST FAILURE: error:" + failure);
            listenerMap.dispatchNotification(this.request.getUrl(), new WeakListenerMap.Listener() {});
            boolean apiError2 = this.request.onFailure(status, headers, responseBody, error, apiErrorArray[0]);
            apiErrorArray[0] = apiError2;
            return apiError2;
        }

        @Override
        public void onSuccess(int status, Map headers, byte[] responseBody) {
            // Parsing and notification are wrapped in the try so that a parse exception is only
            // logged, and request.onSuccess below still runs in every case.
            try {
                this.request.readResponse(headers, responseBody);
                final ApiResult result = this.request.getResult();
                if (result != null) {
                    // Only the result value is forwarded, and only when a global listener has been
                    // installed through setGlobalListener.
                    if (!(result == null || BaseRequestSender.globalListener == null)) {
                        BaseRequestSender.globalListener.onUpdate(result.getValue());
                    }
                    listenerMap.dispatchNotification(this.request.getUrl(), new WeakListenerMap.Listener() {});
                }
            } catch (Exception e) {
                Logger2.exception(e);
            }
            this.request.onSuccess(status, headers, responseBody);
        }
    }

    /**
     * Receives each ApiRequest from dispatch; the constructor installs a default implementation,
     * and subclasses can replace the handler field.
     */
    public interface RequestHandler {
        void handle(ApiRequest request);
    }

    /**
     * Static, so every sender and every ResponseHandler posts to the same map and the same serial
     * queue.
     */
    protected static final WeakListenerMap listenerMap = new WeakListenerMap("");
    /**
     * Static and shared by all senders; passing null to setGlobalListener turns off success
     * notifications.
     */
    protected static UpdateCenter.UpdateListener globalListener;
    protected HttpClient2 httpBuilder;

    public BaseRequestSender(AccountService config2, HttpClient2 httpClient2, ClientIdSupplier logger2) {
        this.config = config2;
        this.httpBuilder = httpClient2;
        this.logger = logger2;
        this.client = this.httpBuilder.newBuilder().setInterceptor(new AuthInterceptor(this.config)).build();
        this.handler = new RequestHandler() {
            @Override
            public void handle(ApiRequest request) {
                byte[] body = null;
                try {
                    // If getBody returns null or encoding fails, the exception is logged and the
                    // request is still sent with a null body.
                    body = request.getBody().getBytes("UTF-8");
                } catch (Exception ex) {
                    Logger2.exception(ex);
                }
                Object eventType = request.getTag();
                // A non-null tag is passed through to request. Untagged requests use plain
                // postBody.
                if (eventType == null) {
                    client.postBody(request.getUrl(), request.getHeaders(), body, createCallback(request));
                } else {
                    client.request(eventType, request.getUrl(), request.getHeaders(), body, createCallback(request));
                }
            }
        };
    }

    private ResponseCallback createCallback(ApiRequest request) {
        return new ResponseHandler(request);
    }

    public static void setGlobalListener(UpdateCenter.UpdateListener globalListener2) {
        globalListener = globalListener2;
    }

    /**
     * Any exception thrown while building or dispatching is logged and reported to
     * responseCallback as a RequestError with false as its second argument; when the callback is
     * null, the error is only logged.
     */
    protected void sendRequest(Object eventType, String url, Map headers, RequestBody body, RequestParams request, JsonTypeHandler handler2, app.net.ResponseCallback responseCallback, Map queryParams) {
        try {
            // Adds app_version only when the key is absent, so a caller-supplied value is never
            // replaced.
            if (request.getParams().get("app_version") == null) {
                request.put("app_version", this.logger.getAppVersion());
            }
            ApiRequest apiRequest = new ApiRequest(url, eventType, headers, body, request, handler2, responseCallback, queryParams);
            dispatch(this.handler, apiRequest);
        } catch (Exception e) {
            Logger2.exception(e);
            if (responseCallback != null) {
                responseCallback.handleError(new RequestError(e), false);
            }
        }
    }

    protected void sendSimpleRequest(String url, Map headers, RequestBody body, RequestParams request, JsonTypeHandler handler2, app.net.ResponseCallback responseCallback) {
        // A null tag sends through the postBody path of the default handler, and no query
        // parameters are passed.
        sendRequest(null, url, headers, body, request, handler2, responseCallback, null);
    }

    protected void dispatch(RequestHandler handler2, ApiRequest request) {
        // The notification is only queued on the map's serial queue, while handle runs right away
        // on the calling thread, so the send does not wait for listeners.
        listenerMap.dispatchNotification(request.getUrl(), new WeakListenerMap.Listener() {
        });
        handler2.handle(request);
    }
}
