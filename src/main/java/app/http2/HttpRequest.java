/*
 * Describes one outgoing HTTP call: URL, method, headers, an optional tag, body bytes and content
 * type. Only headers can change after construction.
 */
package app.http2;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private String url;
    private HttpMethod method;
    private Map headers;
    private Object tag;
    private byte[] body;
    private String contentType;

    public HttpRequest(String url, HttpMethod method, Map headers, Object tag, byte[] body, String contentType) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.tag = tag;
        this.body = body;
        this.contentType = contentType;
    }

    /**
     * Creates the map only when needed, so a request built with null headers can still take
     * headers. When a map was passed in, it is written directly, and a repeated key replaces the
     * earlier value.
     */
    public void addHeader(String headerKey, String headerValue) {
        if (headers == null) {
            headers = new HashMap();
        }
        headers.put(headerKey, headerValue);
    }

    public byte[] getBody() {
        // Returns the stored array itself, so a caller's changes to it affect this request.
        return this.body;
    }

    public Map getHeaders() {
        return this.headers;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public Object getTag() {
        return this.tag;
    }

    public String getUrl() {
        return this.url;
    }

    public enum HttpMethod {
        GET, HEAD, POST, DELETE, PUT, PATCH
    }
}
