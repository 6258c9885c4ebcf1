// Shared plumbing of the HTTPS stand-ins (portal, sign-in services, cloud): a small HTTP/1.1 server
// over TLS on 127.0.0.1 with a certificate from StandInCa, on which each stand-in mounts its paths.
// (Not the JDK HttpsServer: that one rewrites response header names, and the app reads headers such
// as "auth_token" and "X-AttachmentMD5" by their exact names.)
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class HttpsStandIn {
    static final SecureRandom RANDOM = new SecureRandom();
    private Host host;

    /** Registers this stand-in's paths on a host (several stand-ins may share one). */
    public abstract void mount(Host host);

    /** Starts a host of its own on 127.0.0.1 (port 0 picks a free one); returns the port. */
    public int start(int port, String... hostNames) throws IOException {
        host = new Host(port, hostNames);
        mount(host);
        host.start();
        return host.port();
    }

    public int port() {
        return host.port();
    }

    public void stop() throws IOException {
        if (host != null) host.stop();
    }

    interface Handler {
        Reply handle(Exchange ex) throws IOException;
    }

    /** One HTTPS listener; requests go to the handler of the longest matching path prefix. */
    public static final class Host {
        private final ServerSocket server;
        private final Map<String, Handler> routes = new TreeMap<>();

        public Host(int port, String... hostNames) throws IOException {
            server = StandInCa.get().serverContext(hostNames).getServerSocketFactory().createServerSocket(port, 50, StandInCa.loopback());
        }

        void route(String prefix, Handler h) {
            routes.put(prefix, h);
        }

        public void start() {
            Thread t = new Thread(this::accept, "stand-in-https");
            t.setDaemon(true);
            t.start();
        }

        public int port() {
            return server.getLocalPort();
        }

        public void stop() throws IOException {
            server.close();
        }

        private void accept() {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "stand-in-https-request");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private void serve(Socket s) {
            try (s) {
                InputStream in = new BufferedInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                // A request line without a target, or any other request that fails to parse,
                // throws here, and the connection is closed with no response at all; an HTTP/1.1
                // server would answer 400 instead.
                String[] line = readLine(in).split(" ");
                Exchange ex = new Exchange();
                ex.method = line[0];
                int q = line[1].indexOf('?');
                ex.path = q < 0 ? line[1] : line[1].substring(0, q);
                ex.query = q < 0 ? null : line[1].substring(q + 1);
                for (String h; !(h = readLine(in)).isEmpty(); ) {
                    int c = h.indexOf(':');
                    // A repeated header keeps only its last value here, while the JDK HttpsServer
                    // keeps every value of a name in a list.
                    if (c > 0) ex.headers.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(ex.header("Expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                String length = ex.header("Content-Length");
                // Only Content-Length sizes the body, so a chunked request (Transfer-Encoding:
                // chunked) is read as an empty body, whereas HTTP/1.1 servers must decode chunked
                // bodies.
                ex.body = new String(in.readNBytes(length == null ? 0 : Integer.parseInt(length)), StandardCharsets.UTF_8);
                String best = null;
                for (String prefix : routes.keySet())
                    if (ex.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
                Reply r;
                try {
                    r = best == null ? new Reply(404, "{}") : routes.get(best).handle(ex);
                } catch (RuntimeException e) {
                    r = new Reply(500, "{\"message\":\"" + e.getClass().getSimpleName() + "\"}");
                }
                // The reason phrase is "OK" for every status below 400 and "Error" otherwise, so
                // 404 reads "Error" and 210 reads "OK", not the standard phrases.
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status).append(r.status < 400 ? " OK" : " Error").append("\r\n");
                for (Map.Entry<String, String> h : r.headers.entrySet()) head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                // Each connection serves one request and then closes, unlike the persistent
                // connections that HTTP/1.1 and the JDK server keep by default.
                head.append("Content-Length: ").append(r.body.length).append("\r\nConnection: close\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                out.write(r.body);
                out.flush();
            } catch (IOException | RuntimeException e) {
                // the client went away or sent garbage
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0 && c != '\n'; ) if (c != '\r') b.write(c);
            return b.toString(StandardCharsets.UTF_8);
        }
    }

    /** One request. */
    static final class Exchange {
        String method;
        String path;
        String query;
        String body;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        String header(String name) {
            return headers.get(name);
        }

        /** Query string and url-encoded form body together. */
        Map<String, String> params() {
            Map<String, String> m = new LinkedHashMap<>();
            parse(query, m);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, m);
            return m;
        }

        String bearer() {
            String a = header("Authorization");
            return a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
        }
    }

    private static void parse(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static JsonObject json(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String token() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** One answer: status, body and headers, names kept as written. */
    static final class Reply {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            if (type != null) headers.put("Content-Type", type);
        }

        Reply(int status, Object json) {
            this(status, String.valueOf(json).getBytes(StandardCharsets.UTF_8), "application/json");
        }

        Reply header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }
}
