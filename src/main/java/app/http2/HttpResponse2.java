/*
 * Holds the outcome of one HTTP call together with the HttpRequest that produced it: status code,
 * message, body bytes and headers.
 */
package app.http2;

import java.util.Map;

public class HttpResponse2 {

    /**
     * request
     */
    private final HttpRequest request;
    /**
     * response code
     */
    private final int statusCode;
    /**
     * response message
     */
    private final String message;
    /**
     * response body
     */
    private final byte[] body;
    /**
     * response headers
     */
    private Map headers;

    public HttpResponse2(HttpRequest request,
                         int statusCode,
                         String message,
                         byte[] body,
                         Map headers) {
        // All values are stored as given, with no copying or null checks, so the getters may
        // return null.
        this.request = request;
        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
        this.headers = headers;
    }

    public byte[] getBody() {
        // Returns the stored array itself, so any change by one caller is seen by every other
        // reader of this response.
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map getHeaders() {
        return headers;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public String getMessage() {
        return message;
    }
}
