/*
 * Builds an Apache HttpClient for HTTPS on a given port, with TLS handshakes run through a nested
 * socket factory that has its own trust rules. createClient makes an empty key store and passes it
 * to that factory with strict hostname checking. It then registers the factory under the "https"
 * scheme in a thread-safe connection manager with a 10-second connect timeout, HTTP/1.1 and a
 * UTF-8 content charset. The nested factory owns a TLS context set up once in its constructor. Its
 * trust manager checks each server certificate's validity dates before handing the chain to the
 * platform's default trust manager, and both createSocket overrides take sockets from that context
 * rather than from the base class.
 */
package net.jalvovia;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import app.log.GraylogClient;

public abstract class HttpsClientBuilder{

    /**
     * Gets an HttpClient which checks certificate validity and delegates trust to the system trust manager
     * @param port TCP port
     * @return DefaultHttpClient, or null on errors
     */
    public static DefaultHttpClient createClient( int port )
    {
        try {
            // Loading with a null stream gives an empty key store; it only serves the base
            // constructor, since trust decisions come from the context built inside the factory.
            KeyStore trustStore  = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);


            SSLSocketFactory sf = new CustomSSLSocketFactory(trustStore);
            // Under the strict verifier the certificate's host name must match the requested host,
            // and a wildcard covers only one subdomain level.
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            // Connect timeout in milliseconds, so 10000 is 10 seconds; no read timeout is set
            // here.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            // Only "https" is registered, so a URL with any other scheme has no socket factory;
            // the port given here applies to https URLs that name no port.
            registry.register(new Scheme("https", sf, port));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            GraylogClient.error("HttpsClientBuilder", "Got Exception while creating HttpClient: " + e);
            e.printStackTrace();
            return null;
        }
    }

    private static class CustomSSLSocketFactory extends SSLSocketFactory
        {

            /**
             * Field initializers run before the constructor body, and the NoSuchAlgorithmException
             * that getInstance can throw is covered by the constructor's throws clause.
             */
            protected SSLContext sslContext = SSLContext.getInstance("TLS");

            private X509TrustManager trustManager;

            public CustomSSLSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
            {
                super(truststore);

                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use the platform's default trust store.
                tmf.init((KeyStore) null);

                // Assumes the first trust manager is an X509TrustManager; otherwise the cast
                // throws, and createClient catches it and returns null.
                trustManager = (X509TrustManager)tmf.getTrustManagers()[0];

                X509TrustManager tm = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                        trustManager.checkClientTrusted(x509Certificates, s);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                        // Checks each certificate's dates against the current time before the full
                        // chain check; both failure types are rewrapped as CertificateException,
                        // which aborts the handshake.
                        for (X509Certificate x : x509Certificates) {
                            GraylogClient.debug("HttpsClientBuilder","checkServerTrusted(" + x509Certificates + ")");
                            try {
                                x.checkValidity();
                            } catch (CertificateNotYetValidException e) {
                                GraylogClient.debug("HttpsClientBuilder","CertificateNotYetValidException" + e);
                                throw new CertificateException(e);
                            } catch (CertificateExpiredException e) {
                                GraylogClient.debug("HttpsClientBuilder","CertificateExpiredException" + e);
                                throw new CertificateException(e);
                            } catch (Exception e){
                                GraylogClient.debug("HttpsClientBuilder","Exception" + e);
                                throw new CertificateException(e);
                            }

                            // Runs inside the loop, so the delegate checks the whole chain once
                            // per certificate, each time after that certificate's date check has
                            // passed.
                            trustManager.checkServerTrusted(x509Certificates, s);

                            GraylogClient.debug("HttpsClientBuilder", "verification successful");

                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return trustManager.getAcceptedIssuers();
                    }
                };


                // Null key managers mean no client certificate is offered; a null random source
                // leaves the provider's default in place.
                sslContext.init(null, new TrustManager[] { tm }, null);
            }

            @Override
            public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
            {
                // Layers TLS over an already connected socket, as happens for a proxy tunnel,
                // using this class's context and not the base factory's.
                return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            }

            @Override
            public Socket createSocket() throws IOException
            {
                // Returns an unconnected socket, which the connection manager connects later.
                return sslContext.getSocketFactory().createSocket();
            }
        }

}
