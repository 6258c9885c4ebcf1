// Stands in for the certificate authorities behind the outside hosts: one CA per run that issues the
// stand-ins' TLS server certificates (localhost, 127.0.0.1 and any host name the run maps to 127.0.0.1)
// and signs the SIP client certificate requests the portal stand-in receives.
package standin;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInCa {
    private static StandInCa instance;
    private final KeyPair caKeys;
    private final X509Certificate caCert;
    private final X500Name caName = new X500Name("CN=Stand-in CA");
    private long serial = System.currentTimeMillis();

    public static synchronized StandInCa get() {
        if (instance == null) {
            try {
                instance = new StandInCa();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private StandInCa() throws Exception {
        caKeys = newKeys();
        X509v3CertificateBuilder b = builder(caName, caName, caKeys.getPublic());
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        caCert = sign(b);
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        return g.generateKeyPair();
    }

    private synchronized X509v3CertificateBuilder builder(X500Name issuer, X500Name subject, PublicKey key) {
        long now = System.currentTimeMillis();
        return new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(++serial), new Date(now - 3600_000L),
                new Date(now + 365L * 24 * 3600_000L), subject, key);
    }

    private X509Certificate sign(X509v3CertificateBuilder b) throws Exception {
        return new JcaX509CertificateConverter().getCertificate(
                b.build(new JcaContentSignerBuilder("SHA256withECDSA").build(caKeys.getPrivate())));
    }

    public X509Certificate certificate() {
        return caCert;
    }

    public String pem() {
        return pem(caCert);
    }

    static String pem(Object o) {
        try {
            StringWriter w = new StringWriter();
            try (JcaPEMWriter p = new JcaPEMWriter(w)) {
                p.writeObject(o);
            }
            return w.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Server side TLS: a certificate for localhost, 127.0.0.1 and the given host names. */
    public SSLContext serverContext(String... hostNames) {
        try {
            KeyPair keys = newKeys();
            List<GeneralName> names = new ArrayList<>();
            names.add(new GeneralName(GeneralName.dNSName, "localhost"));
            names.add(new GeneralName(GeneralName.iPAddress, "127.0.0.1"));
            for (String h : hostNames) names.add(new GeneralName(GeneralName.dNSName, h));
            X509v3CertificateBuilder b = builder(caName,
                    new X500Name("CN=localhost"), keys.getPublic());
            b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names.toArray(new GeneralName[0])));
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("server", keys.getPrivate(), new char[0], new Certificate[]{sign(b), caCert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, new char[0]);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Client side TLS trusting this CA only. */
    public SSLContext clientContext() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    KeyStore trustStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("stand-in-ca", caCert);
        return ks;
    }

    /**
     * Makes the platform's default trust (what the portal, AppAuth and OkHttp clients use) trust this
     * CA: writes a PKCS12 trust store to the file, points javax.net.ssl.trustStore at it and sets the
     * default SSL context.
     */
    public void trustJvm(File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            trustStore().store(out, "changeit".toCharArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext ctx = clientContext();
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    /** Signs a PKCS#10 request (PEM, or bare Base64 DER); returns the certificate as PEM. */
    public String signCsr(String csr) throws Exception {
        // PEM or bare Base64; the app sends its PEM on one line, its line breaks turned to spaces.
        PKCS10CertificationRequest req = new PKCS10CertificationRequest(
                Base64.getMimeDecoder().decode(csr.replaceAll("-----[A-Z ]+-----", "")));
        // The request's own signature is never checked, and its subject and key go into the
        // certificate as sent; a real CA verifies a PKCS#10 request's signature before it issues a
        // certificate.
        JcaPKCS10CertificationRequest jreq = new JcaPKCS10CertificationRequest(req);
        return pem(sign(builder(caName, req.getSubject(), jreq.getPublicKey())));
    }

    static InetAddress loopback() {
        return InetAddress.getLoopbackAddress();
    }
}
