/*
 * Sends batches of GELF log messages, each encoded as a JSON object, to a log server over a TLS
 * socket. send builds a trust store holding only the CA certificate from the config. It then
 * connects to the configured host and port, writes each encoded message followed by a zero byte,
 * and reports success as a Boolean. Any exception along the way closes the socket and yields
 * false, with no retry here. The config also sets the capacity of the default queue.
 */
package graylog;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import gelf.GelfConfig;
import gelf.GelfMessage;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class GraylogSender {
    /**
     * One factory is shared, and each encode call creates and closes its own generator.
     */
    JsonFactory generatorFactory = new JsonFactory();
    protected final GelfConfig config;
    protected final BlockingQueue queue;

    public GraylogSender(GelfConfig config, BlockingQueue queue) {
        this.config = config;
        this.queue = queue;
    }

    /**
     * version, timestamp, host and short_message are always written. level and full_message are
     * written only when non-null.
     */
    private ByteArrayOutputStream encodeMessage(GelfMessage gelfMessage) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Closing the generator at the end of the try block flushes its output into the byte
        // stream before that stream is returned.
        try (JsonGenerator generator = this.generatorFactory.createGenerator(byteArrayOutputStream, JsonEncoding.UTF8)) {
            generator.writeStartObject();
            generator.writeStringField("version", gelfMessage.getVersion().toString());
            generator.writeNumberField("timestamp", gelfMessage.getTimestamp());
            generator.writeStringField("host", gelfMessage.getHost());
            generator.writeStringField("short_message", gelfMessage.getShortMessage());
            if (gelfMessage.getLevel() != null) {
                generator.writeNumberField("level", gelfMessage.getLevel().getValue());
            }
            if (gelfMessage.getFullMessage() != null) {
                generator.writeStringField("full_message", gelfMessage.getFullMessage());
            }
            // Additional fields are sent with a leading underscore
            Iterator it = gelfMessage.getAdditionalFields().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // Keys get exactly one leading underscore: "room" becomes "_room", while "_room"
                // stays as it is.
                String str = ((String)entry.getKey()).startsWith("_") ? (String)entry.getKey() : "_" + ((String)entry.getKey());
                // Numbers stay numeric in the JSON, null becomes JSON null, and any other value is
                // written as its toString text.
                if (entry.getValue() instanceof Number) {
                    generator.writeObjectField(str, entry.getValue());
                } else if (entry.getValue() == null) {
                    generator.writeNullField(str);
                } else {
                    generator.writeStringField(str, entry.getValue().toString());
                }
            }
            generator.writeEndObject();
        }
        return byteArrayOutputStream;
    }

    public Boolean send(GelfMessage[] gelfMessageArr) {
        X509TrustManager x509TrustManager;
        ByteArrayInputStream byteArrayInputStream;
        SSLContext sSLContext;
        SSLSocket sSLSocket = null;
        BufferedWriter bufferedWriter;
        boolean z = false;
        try {
            // The CA certificate text from the config is parsed as a single X.509 certificate. A
            // parse failure ends up in the catch block and returns false.
            byteArrayInputStream = new ByteArrayInputStream(this.config.getCaCertificate().getBytes());
            X509Certificate x509Certificate = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(byteArrayInputStream);
            new StringBuilder().append("ca=").append(x509Certificate.getSubjectDN());
            KeyStore instance = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, so the "ca" entry is the only anchor
            // and the server chain must validate against it.
            instance.load(null, null);
            instance.setCertificateEntry("ca", x509Certificate);
            TrustManagerFactory instance2 = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            instance2.init(instance);
            // The first trust manager from the factory is cast to X509TrustManager, and the
            // wrapper below forwards every call to it.
            final X509TrustManager tmp = (X509TrustManager) instance2.getTrustManagers()[0];
            x509TrustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] certificates, String str) throws CertificateException {
                    tmp.checkClientTrusted(certificates, str);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certificates, String str) throws CertificateException {
                    tmp.checkServerTrusted(certificates, str);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return tmp.getAcceptedIssuers();
                }
            };
            sSLContext = SSLContext.getInstance("TLS");
            sSLContext.init(null, new TrustManager[]{x509TrustManager}, null);
            sSLSocket = (SSLSocket)sSLContext.getSocketFactory().createSocket();
            // Reads block for at most 10000 ms. The connect call that follows is not given its own
            // timeout.
            sSLSocket.setSoTimeout(10000);
            sSLSocket.connect(new InetSocketAddress(this.config.getHost(), this.config.getPort()));
            // The explicit handshake makes certificate or protocol failures surface before any
            // message is written.
            sSLSocket.startHandshake();
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(sSLSocket.getOutputStream()));
            // Each message is terminated by a null byte
            for (GelfMessage gelfMessage : gelfMessageArr) {
                bufferedWriter.write(encodeMessage(gelfMessage).toString());
                // The zero byte after each JSON object marks where one message ends and the next
                // begins in the stream.
                bufferedWriter.write(0);
            }
            bufferedWriter.flush();
            bufferedWriter.close();
            sSLSocket.close();
            instance.deleteEntry("ca");
            // Becomes true only after every message has been written, flushed and the socket
            // closed.
            z = true;
        } catch (Exception e) {
            // Every failure, whether parsing, connecting, handshaking or writing, lands here. The
            // socket is closed if it was created, and false is returned.
            e.toString();
            if (sSLSocket != null) {
                try {
                    sSLSocket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return Boolean.valueOf(z);
    }

    public GraylogSender(GelfConfig config) {
        // Builds a LinkedBlockingQueue bounded by the config's queue size. A size of zero or less
        // makes that constructor throw.
        this(config, new LinkedBlockingQueue(config.getQueueSize()));
    }
}
