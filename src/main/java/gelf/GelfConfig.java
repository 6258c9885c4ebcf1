/*
 * Holds the settings of a GELF sender. It is built with a fixed host and port, adjusted through
 * chained calls that each return this, and read through getters. Unset values keep the defaults
 * given at their fields.
 */
package gelf;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Settings of a GELF sender, set through fluent calls. The trust store is the PEM text of the CA
 * certificate that the server chain must lead to.
 */
public class GelfConfig {
    private final String host;
    private final int port;
    /**
     * Defaults: a queue of 512, a connect timeout of 1000 and a reconnect delay of 500. The units
     * are whatever the sender reading them applies.
     */
    private int queueSize = 512;
    private int connectTimeout = 1000;
    private int reconnectDelay = 500;
    /**
     * Stays -1 until sendBufferSize is called.
     */
    private int sendBufferSize = -1;
    private boolean tcpNoDelay;
    private boolean tlsEnabled;
    /**
     * Off unless tlsCertVerification is called, so enableTls alone does not turn it on.
     */
    private boolean tlsCertVerification;
    /**
     * Null until trustStore is called.
     */
    private String caCertificate;

    /**
     * Host and port are the only required settings and cannot change after construction.
     */
    public GelfConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public GelfConfig queueSize(int size) {
        queueSize = size;
        return this;
    }

    public GelfConfig connectTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public GelfConfig reconnectDelay(int delay) {
        reconnectDelay = delay;
        return this;
    }

    public GelfConfig tcpNoDelay(boolean noDelay) {
        tcpNoDelay = noDelay;
        return this;
    }

    public GelfConfig enableTls() {
        tlsEnabled = true;
        return this;
    }

    public GelfConfig tlsCertVerification() {
        tlsCertVerification = true;
        return this;
    }

    /**
     * Reads the whole stream as the CA certificate text.
     */
    public GelfConfig trustStore(InputStream trustStore) {
        // The \A delimiter matches only at the start of input, so next returns the whole stream as
        // one token. An empty stream makes next throw NoSuchElementException. The scanner is not
        // closed, so the caller still owns and closes the stream.
        caCertificate = new Scanner(trustStore, "UTF-8").useDelimiter("\\A").next();
        return this;
    }

    public GelfConfig sendBufferSize(int size) {
        sendBufferSize = size;
        return this;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReconnectDelay() {
        return reconnectDelay;
    }

    public int getSendBufferSize() {
        return sendBufferSize;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public boolean isTlsEnabled() {
        return tlsEnabled;
    }

    public boolean isTlsCertVerification() {
        return tlsCertVerification;
    }

    public String getCaCertificate() {
        return caCertificate;
    }
}
