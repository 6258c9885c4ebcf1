/*
 * Produces an HttpResponse2 from a CallBuilder, which both builds the request and attaches a
 * response to it.
 */
package app.http2;

public interface CallFactory {

    HttpResponse2 newCall(CallBuilder callBuilder);

    interface CallBuilder {
        HttpRequest buildRequest();
        HttpResponse2 attachRequest(HttpRequest request);
    }
}
