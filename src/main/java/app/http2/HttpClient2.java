/*
 * Contract for an HTTP client whose calls report results to a ResponseCallback instead of
 * returning them. It also provides a builder for the URL, call interceptor and TLS trust manager.
 */
package app.http2;

import java.util.Map;

import javax.net.ssl.X509TrustManager;

public interface HttpClient2 {

    void get(String url, Map headers, ResponseCallback callback);

    void postForm(String url, Map headers, Map form, ResponseCallback callback);
    void postBody(String url, Map headers, byte[] body, ResponseCallback callback);

    void request(Object o, String url, Map headers, byte[] body, ResponseCallback callback);

    interface Builder {
        Builder setUrl(String url);

        Builder setInterceptor(CallFactory callFactory);

        Builder setTrustManager(X509TrustManager x509TrustManager);

        HttpClient2 build();
    }

    Builder newBuilder();
}
