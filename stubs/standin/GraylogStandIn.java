// Stands in for the Graylog log server: a GELF listener over TLS on 127.0.0.1 (as the app's
// GraylogSender sends: one JSON object per message, each ended by a zero byte) that records what it
// gets. The sender trusts only the CA it is configured with: give it StandInCa.get().pem().
package standin;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GraylogStandIn {
    private ServerSocket server;
    private final List<JsonObject> messages = new ArrayList<>();

    /** port 0 picks a free one; hostNames are the names the certificate must carry. */
    public int start(int port, String... hostNames) throws IOException {
        server = StandInCa.get().serverContext(hostNames).getServerSocketFactory().createServerSocket(port, 50, StandInCa.loopback());
        Thread t = new Thread(this::accept, "stand-in-graylog");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** The GELF messages received so far (version, host, short_message, level, _fields...). */
    public synchronized List<JsonObject> messages() {
        return new ArrayList<>(messages);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> read(s), "stand-in-graylog-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0; ) {
                if (c != 0) {
                    b.write(c);
                    continue;
                }
                JsonObject m = HttpsStandIn.json(b.toString(StandardCharsets.UTF_8));
                b.reset();
                synchronized (this) {
                    messages.add(m);
                }
            }
        } catch (IOException e) {
            // connection closed
        }
    }
}
