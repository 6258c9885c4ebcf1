/*
 * Sends HTTP calls asynchronously through a z_2 client and reports each result to a
 * ResponseCallback, splitting on status 400. The nested builder assembles that client. Its
 * no-argument form adds a NetworkInterceptorAdapter around CharsetLoggingInterceptor and three
 * 12-second settings. build then applies the optional trust manager, the connection specs and an
 * optional UserAgentInterceptor before constructing the client. Header maps pass through
 * HeaderMapper in both directions. get sends a GET and postForm a form POST. postBody and request
 * POST raw bytes whose type comes from the Content-Type header or defaults to
 * application/octet-stream.
 */
package network;

import app.http2.CallFactory;
import app.http2.HttpClient2;
import app.http2.ResponseCallback;
import h5.z_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;
import app.log.AppLog;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class OkHttpNetworkClient implements HttpClient2 {

    /**
     * This is the default body type used by postBody and request when the headers give no
     * Content-Type.
     */
    private final MediaType JSON_MEDIA_TYPE = MediaType.get("application/octet-stream");

    private final z_2 client;

    protected OkHttpNetworkClient(z_2 client) {
        this.client = client;
    }

    /**
     * Uses the no-argument builder, so the defaults it installs apply.
     */
    public static Builder builder() {
        return new OkHttpNetworkClientBuilder();
    }

    /**
     * Encodes params as a form body. params must be non-null because entrySet is called
     * unconditionally.
     */
    private RequestBody toOkHeaders(Map params) {
        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private boolean isErrorStatus(int statusCode) {
        // For example, 302 and 399 reach onSuccess, while 400, 404 and 500 reach handleFailure.
        return statusCode >= 400;
    }

    private void enqueue(Request request, final ResponseCallback callback) {
        // enqueue returns at once, and both callback methods run later on a thread okhttp chooses,
        // not on the caller's thread.
        client.a(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int statusCode = response.code();
                if (isErrorStatus(statusCode)) {
                    callback.handleFailure(statusCode,
                            HeaderMapper.toMap(response.headers()),
                            response.body().bytes(),
                            null,
                            false);
                } else {
                    callback.onSuccess(statusCode,
                            HeaderMapper.toMap(response.headers()),
                            response.body().bytes());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is reported as status 0 with an empty header map, a null
                // body and the exception.
                callback.handleFailure(0, new HashMap(), null, e, false);
            }
        });
    }

    @Override
    public Builder newBuilder() {
        // The second constructor skips the no-argument defaults. build on the result still
        // replaces the connection specs, and since modernTlsEnabled starts false, only the compat
        // spec is installed.
        return new OkHttpNetworkClientBuilder(client.B());
    }

    @Override
    public void get(String url, Map headers, ResponseCallback callback) {
        enqueue(new Request.Builder()
                .url(url)
                .get()
                .headers(HeaderMapper.toHeaders(headers))
                .build(), callback);
    }

    @Override
    public void postForm(final String url, final Map headers, final Map params, final ResponseCallback callback) {
        // toOkHeaders throws if params is null, before anything is enqueued.
        enqueue(new Request.Builder()
                .url(url)
                .post(toOkHeaders(params))
                .headers(HeaderMapper.toHeaders(headers))
                .build(), callback);
    }

    @Override
    public void postBody(final String url, final Map headers, final byte[] byteArray, final ResponseCallback callback) {
        MediaType contentType = JSON_MEDIA_TYPE;

        if (headers != null && headers.containsKey("Content-Type")) {
            // A malformed Content-Type value makes MediaType.get throw before anything is
            // enqueued.
            contentType = MediaType.get((String) headers.get("Content-Type"));
        }

        Request.Builder requestBuilder = new Request.Builder().url(url)
                .headers(HeaderMapper.toHeaders(headers));

        // With a null byteArray no post call is made, and Request.Builder keeps its default GET
        // method.
        if (byteArray != null) {
            requestBuilder.post(RequestBody.create(contentType, byteArray));
        }


        enqueue(requestBuilder.build(), callback);
    }

    @Override
    public void request(Object tag, String url, Map headers, byte[] byteArray, final ResponseCallback responseCallback) {
        MediaType contentType = JSON_MEDIA_TYPE;
        if (headers != null && headers.containsKey("Content-Type")) {
            contentType = MediaType.get((String) headers.get("Content-Type"));
        }
        // The tag travels with the request, so NetworkInterceptorAdapter copies it into
        // HttpRequest and back.
        Request.Builder requestBuilder = new Request.Builder().url(url)
                .tag(tag)

                .headers(HeaderMapper.toHeaders(headers));

        if (byteArray != null) {
            requestBuilder.post(RequestBody.create(contentType, byteArray));
        }

        enqueue(requestBuilder.build(), responseCallback);
    }

    static class OkHttpNetworkClientBuilder implements Builder {
        private static final CipherSuite[] MODERN_CIPHERS;
        private static final CipherSuite[] COMPAT_CIPHERS;

        static {
            MODERN_CIPHERS = new CipherSuite[]{
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                    CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA
            };

            COMPAT_CIPHERS = new CipherSuite[]{
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256
            };
        }

        private X509TrustManager trustManager;
        /**
         * Read only in configureConnectionSpecs during build, so it must be set before build is
         * called.
         */
        private boolean modernTlsEnabled;

        private final z_2.a_2 builder;

        OkHttpNetworkClientBuilder() {
            builder = new z_2.a_2();
            // This default adapter is added through builder.a, separately from the list that
            // setInterceptor inserts into.
            builder.a(new NetworkInterceptorAdapter(new CharsetLoggingInterceptor()));
            // Each of the three builder settings is given 12 seconds.
            builder.d(12, TimeUnit.SECONDS);
            builder.M(12, TimeUnit.SECONDS);
            builder.O(12, TimeUnit.SECONDS);
            // Connection specs are applied later, in build, so this call only records the flag.
            setModernTlsEnabled(false);
        }

        OkHttpNetworkClientBuilder(z_2.a_2 okHttpClientBuilder) {
            builder = okHttpClientBuilder;
        }

        /**
         * Filled by setUrl; when non-null, build adds a UserAgentInterceptor carrying this value.
         */
        private String userAgent;


        /**
         * The compat spec, limited to TLS 1.2 and 1.3 and COMPAT_CIPHERS, is always added last.
         * With modern TLS enabled, a spec built from ConnectionSpec.MODERN_TLS comes before it.
         */
        private void configureConnectionSpecs() {
            List<ConnectionSpec> connectionSpecs = new ArrayList<>();

            if (modernTlsEnabled) {
                ConnectionSpec modernTls = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .build();
                connectionSpecs.add(modernTls);
            }
            ConnectionSpec.Builder builder = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS);
            // Restricts the compat spec to TLS 1.2 and 1.3 and replaces its cipher list with
            // COMPAT_CIPHERS.
            builder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3);
            builder.cipherSuites(COMPAT_CIPHERS);
            ConnectionSpec compactSpec = builder.build();
            connectionSpecs.add(compactSpec);

            // The local ConnectionSpec.Builder shadows the field, so this.builder is needed to
            // reach the client builder.
            this.builder.e(connectionSpecs);
        }

        private void configureTrustManager() {

            // With no trust manager the client builder's own socket setup is left untouched. A
            // setup exception is logged and the build continues without it.
            if (trustManager != null) {
                try {
                    builder.N(createSslSocketFactory(trustManager), trustManager);
                } catch (KeyManagementException | NoSuchAlgorithmException e) {
                    AppLog.error(e);
                }
            }
        }

        private void configureUserAgent() {
            if (userAgent != null) {
                setInterceptor(new UserAgentInterceptor(userAgent));
            }
        }

        /**
         * Create an SSLSocketFactory that uses our TrustManager
         */
        private SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) throws KeyManagementException, NoSuchAlgorithmException {
            // Passing null key managers and a null SecureRandom to init makes SSLContext use its
            // defaults, so only the trust decision is customised.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            return context.getSocketFactory();
        }


        @Override
        public HttpClient2 build() {
            // The trust manager, connection specs and user agent are all applied here, so setters
            // called after build do not affect the returned client.
            configureTrustManager();
            configureConnectionSpecs();
            configureUserAgent();
            return new OkHttpNetworkClient(this.builder.f(false).g(false).b());
        }

        @Override
        public Builder setUrl(String url) {
            // The value stored here becomes the User-Agent header value in build, not a request
            // URL.
            this.userAgent = url;
            return this;
        }

        @Override
        public Builder setInterceptor(CallFactory interceptor) {
            // Inserting at position 0 puts the newest adapter ahead of any added earlier in the
            // list from builder.L().
            builder.L().add(0, new NetworkInterceptorAdapter(interceptor));
            return this;
        }

        @Override
        public Builder setTrustManager(X509TrustManager trustManager) {
            this.trustManager = trustManager;
            return this;
        }

        public Builder setModernTlsEnabled(boolean enabled) {
            modernTlsEnabled = enabled;
            return this;
        }

    }
}
