package h5;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Stands in for the minified name of okhttp3.OkHttpClient (OkHttp 4.12); delegates to it. */
public class z_2 {
    final OkHttpClient delegate;
    final List<x_2> interceptors;

    z_2(OkHttpClient delegate, List<x_2> interceptors) {
        this.delegate = delegate;
        this.interceptors = interceptors;
    }

    public Call a(Request request) {
        return delegate.newCall(request);
    }

    public a_2 B() {
        return new a_2(delegate.newBuilder(), new ArrayList<>(interceptors));
    }

    /**
     * Stands in for okhttp3.OkHttpClient.Builder. The interceptors are kept in their own list,
     * as callers edit it, and handed to OkHttp on build.
     */
    public static class a_2 {
        final OkHttpClient.Builder delegate;
        final List<x_2> interceptors;

        public a_2() {
            this(new OkHttpClient.Builder(), new ArrayList<>());
        }

        a_2(OkHttpClient.Builder delegate, List<x_2> interceptors) {
            this.delegate = delegate;
            this.interceptors = interceptors;
        }

        public a_2 a(x_2 interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public a_2 d(long timeout, TimeUnit unit) {
            delegate.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 M(long timeout, TimeUnit unit) {
            delegate.readTimeout(timeout, unit);
            return this;
        }

        public a_2 O(long timeout, TimeUnit unit) {
            delegate.writeTimeout(timeout, unit);
            return this;
        }

        public a_2 e(List<ConnectionSpec> specs) {
            delegate.connectionSpecs(specs);
            return this;
        }

        public a_2 N(SSLSocketFactory factory, X509TrustManager trustManager) {
            delegate.sslSocketFactory(factory, trustManager);
            return this;
        }

        public a_2 f(boolean follow) {
            delegate.followRedirects(follow);
            return this;
        }

        public a_2 g(boolean follow) {
            delegate.followSslRedirects(follow);
            return this;
        }

        public List<x_2> L() {
            return interceptors;
        }

        public z_2 b() {
            // Unlike OkHttpClient.Builder.build, which keeps the builder's interceptors, this
            // drops them all, including adapters copied by newBuilder, and adds one adapter per
            // entry of the own list, so calling B() then b() keeps the count unchanged.
            delegate.interceptors().clear();
            for (x_2 interceptor : interceptors) {
                delegate.addInterceptor(chain -> interceptor.a(new x_2.a_2(chain)).delegate);
            }
            return new z_2(delegate.build(), new ArrayList<>(interceptors));
        }
    }
}
