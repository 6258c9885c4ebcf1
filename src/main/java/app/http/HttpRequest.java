/*
 * Describes one HTTP call: method, URL, an optional body and an ordered key-value map.
 * HttpClient2.execute sends the map entries as headers.
 */
package app.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpRequest {
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    public static final MediaType formMediaType = MediaType.get("application/x-www-form-urlencoded");

    public enum HttpMethod {
        GET, POST, DELETE, PUT
    }

    private HttpMethod method = HttpMethod.GET;
    private String url = "";
    /**
     * Insertion-ordered; adding an existing key replaces its value but keeps its first position.
     */
    private Map<String, String> params = new LinkedHashMap<String, String>();
    private RequestBody body;

    public HttpRequest(String url, HttpMethod httpmethod) {
        this.method = httpmethod;
        this.url = url;
    }

    public void addParam(String key, String value) {
        this.params.put(key, value);
    }

    public RequestBody getBody() {
        return body;
    }

    public Map<String, String> getParams() {
        // Returns a copy, so changes made by the caller do not reach this request.
        return new LinkedHashMap<String, String>(this.params);
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBody(RequestBody requestbody) {
        this.body = requestbody;
    }
}
