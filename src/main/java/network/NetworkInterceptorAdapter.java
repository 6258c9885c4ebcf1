/*
 * Bridges x_2 to a CallFactory delegate: a wraps the chain in a ChainAdapter and calls newCall.
 * When the delegate asks for the request, the adapter converts the chain's Request into an
 * HttpRequest. When the delegate attaches a possibly edited HttpRequest, the adapter rebuilds a
 * Request from it, passes that to chain.b, keeps the returned D_2 and hands back an HttpResponse2.
 * buildResponse then merges the delegate's HttpResponse2 into the kept D_2, so changes to the
 * status, headers, body or request reach the caller.
 */
package network;

import app.http2.CallFactory;
import app.http2.HttpRequest;
import app.http2.HttpResponse2;
import h5.D_2;
import h5.E_2;
import h5.x_2;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import app.log.AppLog;

import java.io.IOException;

import okio.Buffer;

/**
 * A httpClient-specific (in this case: okhttp) interceptor which uses
 * {@linkplain CallFactory} to abstract from okhttp's specifics.
 */
public class NetworkInterceptorAdapter implements x_2 {

    private final CallFactory delegate;

    public NetworkInterceptorAdapter(CallFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Maps an okhttp request, writing its body into a buffer, to an HttpRequest.
     */
    private static HttpRequest toUtilRequest(Request okHttpRequest) {

        RequestBody requestBody = okHttpRequest.body();

        Buffer buffer = null;

        if (requestBody != null) {
            try {
                buffer = new Buffer();
                // The body is serialised into an in-memory buffer because HttpRequest carries a
                // byte array. An IOException is logged and the conversion continues.
                requestBody.writeTo(buffer);
            } catch (IOException e) {
                AppLog.error(e);
            }
        }
        // HttpMethod.valueOf throws IllegalArgumentException for a method name the enum does not
        // list.
        HttpRequest httpRequest = new HttpRequest(
                okHttpRequest.url().toString(),
                HttpRequest.HttpMethod.valueOf(okHttpRequest.method()),
                HeaderMapper.toMap(okHttpRequest.headers()),
                okHttpRequest.tag(),
                buffer != null ? buffer.readByteArray() : null,
                requestBody != null ? requestBody.contentType().toString() : null);


        return httpRequest;
    }

    /**
     * Maps an okhttp response to an HttpResponse2 with a byte[] body.
     */
    private static HttpResponse2 toUtilResponse(D_2 okhUtilResponse) {

        // unwrap the body
        E_2 ResponseBody = okhUtilResponse.b();

        MediaType contentType = ResponseBody != null ? ResponseBody.g() : null;

        // The request is converted again from the response's own P() value, so the HttpResponse2
        // carries its own HttpRequest.
        HttpResponse2 utilResponse = new HttpResponse2(
                toUtilRequest(okhUtilResponse.P()),
                okhUtilResponse.k(),
                contentType != null ? contentType.toString() : null,
                ResponseBody != null ? ResponseBody.c() : null,
                HeaderMapper.toMap(okhUtilResponse.B())
        );
        return utilResponse;
    }

    private static Request buildRequest(Request okHttpRequest, HttpRequest utilRequest) {

        byte[] body = utilRequest.getBody();
        RequestBody okhBody = null;
        if (body != null) {
            // MediaType.get throws IllegalArgumentException if the stored content type string is
            // malformed.
            okhBody = RequestBody.create(MediaType.get(utilRequest.getContentType()), body);
        }

        // Starting from the original request's builder keeps any settings HttpRequest does not
        // carry, while the URL, headers and tag are replaced.
        Request.Builder requestBuilder = okHttpRequest.newBuilder()
                .url(utilRequest.getUrl())
                .headers(HeaderMapper.toHeaders(utilRequest.getHeaders()))
                .tag(utilRequest.getTag());

        // GET, and any method not listed, falls to the default branch. HEAD ignores the body.
        // DELETE sends the body only when there is one.
        switch (utilRequest.getMethod()) {
            case HEAD:
                requestBuilder.head();
                break;
            case POST:
                requestBuilder.post(okhBody);
                break;
            case PUT:
                requestBuilder.put(okhBody);
                break;
            case PATCH:
                requestBuilder.patch(okhBody);
                break;
            case DELETE:
                if (okhBody != null) {
                    requestBuilder.delete(okhBody);
                } else {
                    requestBuilder.delete();
                }
                break;
            default:
                requestBuilder.get();
        }
        return requestBuilder.build();

    }

    private static D_2 buildResponse(D_2 okHttpResponse, HttpResponse2 utilResponse) {
        // The request attached to the final result is rebuilt from the HttpRequest held by the
        // delegate's response, not from the chain's original.
        Request modifiedRequest = buildRequest(okHttpResponse.P(), utilResponse.getRequest());
        D_2.a_2 okResponseBuilder = okHttpResponse.K()
                .r(modifiedRequest)
                .g(utilResponse.getStatusCode())
                .k(HeaderMapper.toHeaders(utilResponse.getHeaders()));

        byte[] body = utilResponse.getBody();
        // The string from getMessage is parsed as the body's media type, defaulting to
        // application/octet-stream when it is null.
        String mediaType = utilResponse.getMessage();
        // A null body leaves the body exactly as the builder from K() already has it.
        if (body != null) {
            okResponseBuilder.b(E_2.k(MediaType.get(mediaType != null ? mediaType : "application/octet-stream"), body));
        }

        return okResponseBuilder.c();

    }

    @Override
    public D_2 a(x_2.a_2 chain) {
        Request okHttpRequest = chain.a();

        ChainAdapter adapter = new ChainAdapter(okHttpRequest, chain);
        HttpResponse2 utilResponse = delegate.newCall(adapter);

        // getResponse is only set once the delegate has called attachRequest, so the delegate must
        // do that before returning.
        return buildResponse(adapter.getResponse(), utilResponse);
    }

    /**
     * Adapts the method calls on the {@linkplain CallFactory.CallBuilder} to okhttp's interface.
     */
    private static class ChainAdapter implements CallFactory.CallBuilder {

        private final Request request;
        private final x_2.a_2 chain;
        /**
         * Set only by attachRequest; if that is called more than once, the last result is the one
         * kept.
         */
        private D_2 response;

        public ChainAdapter(Request request, x_2.a_2 chain) {
            this.request = request;
            this.chain = chain;
        }

        @Override
        public HttpRequest buildRequest() {
            // Reads chain.a() on every call instead of the stored request field, so each call
            // produces a fresh HttpRequest.
            return toUtilRequest(chain.a());
        }

        @Override
        public HttpResponse2 attachRequest(HttpRequest utilRequest) {
            // Uses the request captured at construction as the base, so repeated attaches all
            // start from the same original.
            Request newRequest = NetworkInterceptorAdapter.buildRequest(request, utilRequest);
            D_2 utilResponse = chain.b(newRequest);
            // The raw D_2 is stored before conversion so that a can later merge the delegate's
            // changes into it.
            return toUtilResponse(response = utilResponse);
        }

        public D_2 getResponse() {
            return response;
        }

    }

}
