/*
 * Takes the request from the chain, adds the stored user agent only when the headers have no
 * User-Agent key, then sends the request on.
 */
package network;

import app.http2.CallFactory;
import app.http2.HttpRequest;
import app.http2.HttpResponse2;

/**
 * Adds missing user agent to the request header.
 *
 */
public class UserAgentInterceptor implements CallFactory {

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpResponse2 newCall(CallBuilder chain) {
        HttpRequest request = chain.buildRequest();
        // A null header map counts as missing. The key match is case-sensitive, so a header stored
        // as "user-agent" does not stop the addition.
        if (!(request.getHeaders() != null && request.getHeaders().containsKey("User-Agent"))) {
            request.addHeader("User-Agent", userAgent);
        }
        return chain.attachRequest(request);
    }
}
