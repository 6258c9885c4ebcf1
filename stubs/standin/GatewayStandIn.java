// Stands in for the home gateway (a device on the local network) on 127.0.0.1, TCP port 20000 by
// default. Every connection is greeted with the OPEN ACK "*#*1##"; the client then picks the session:
//  - "*99*0##": OPEN command session. Login: HMAC mode answers "*98*2##", reads "*#*1##", sends
//    "*#<Ra>##", reads "*#<Rb>*<D1>##" and answers "*#<D2>##" (then reads "*#*1##"), where
//    D1 = digits(SHA-256(Ra*Rb*K)), D2 = digits(SHA-256(Rb*Ra*K)), K = digits(SHA-256(password)) and
//    digits writes each byte as three decimal digits; challenge mode sends "*#<nonce>##" and wants
//    "*#<ChallengeCodec.encode(nonce, password)>##", the app's own rule. Then it answers the model
//    (*#1013**1), MAC (*#13**12), master flag (*#13**110), firmware status (*#130**1) and the
//    firmware commands *130*1 (download the offered version) and *130*2 (install it).
//  - any other "*99*<n>##", or XML right away: XOpen session of OWNxml messages. The gateway sends a
//    WMsg (PwdOp nonce, AuthMode 2 = HMAC with Random Ra, 0 = challenge); the client answers an RWMsg
//    with Random Rb and Digest D1, or PwdRes = ChallengeCodec.pwdRes(PwdOp, password), the app's own
//    rule; the gateway answers a CWMsg with Digest D2, or an ACK (a NACK on failure). Then OWNMsg actions: DEVREP, GWASSOC (takes GW_ID,
//    LANGUAGE and, as its new password, SEC_TOKEN, when MAC_ADDR is its own) and GETRELNOTES.
// The password starts as the factory one given to the constructor; GWASSOC replaces it.
package standin;

import app.permissions.ChallengeCodec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class GatewayStandIn {
    public static final int PORT = 20000;
    private final String mac;
    private final boolean hmac;
    private volatile String password;
    private volatile String gatewayId = "";
    private volatile String language = "";
    private String version;
    private String offered;
    private String notes;
    private int firmwareState = 6;
    private int progress;
    private int pid;
    private ServerSocket server;
    private Thread acceptor;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /** mac as "00:03:50:01:02:FF", the factory password, the firmware version "2.1.7". */
    public GatewayStandIn(String mac, String password, String version, boolean hmac) {
        this.mac = mac;
        this.password = password;
        this.version = version;
        this.hmac = hmac;
    }

    /** Listens on 127.0.0.1 (PORT is the one the app dials); returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, StandInCa.loopback());
        acceptor = new Thread(this::accept, "stand-in-gateway");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    /** Closes the port; it is free again once the accepting thread has left. */
    public void stop() throws IOException {
        server.close();
        try {
            acceptor.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String password() {
        return password;
    }

    public String gatewayId() {
        return gatewayId;
    }

    public String language() {
        return language;
    }

    /** OPEN frames and XOpen messages received, in order. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** Makes a new firmware version available, with its release notes. */
    public synchronized void offerFirmware(String newVersion, String releaseNotes) {
        offered = newVersion;
        notes = releaseNotes;
        firmwareState = 2;
        progress = 0;
    }

    public synchronized String version() {
        return version;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> session(s), "stand-in-gateway-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            write(out, "*#*1");
            in.mark(1);
            int c = in.read();
            in.reset();
            if (c == '<') {
                xopen(in, out);
                return;
            }
            String f = frame(in);
            if ("*99*0".equals(f)) {
                if (login(in, out)) open(in, out);
            } else if (f != null && f.startsWith("*99*")) {
                xopen(in, out);
            } else {
                write(out, "*#*0");
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    // ---- OPEN frames

    private String frame(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int prev = -1;
        for (int c; (c = in.read()) >= 0; prev = c) {
            if (c == '#' && prev == '#') {
                byte[] bytes = b.toByteArray();
                String f = new String(bytes, 0, bytes.length - 1, StandardCharsets.UTF_8);
                received.add(f);
                return f;
            }
            b.write(c);
        }
        return null;
    }

    private static void write(OutputStream out, String frame) throws IOException {
        out.write((frame + "##").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private boolean login(InputStream in, OutputStream out) throws IOException {
        String pw = password;
        if (!hmac) {
            String nonce = digits(10);
            write(out, "*#" + nonce);
            boolean ok = ("*#" + ChallengeCodec.encode(nonce, pw)).equals(frame(in));
            write(out, ok ? "*#*1" : "*#*0");
            return ok;
        }
        write(out, "*98*2");
        if (!"*#*1".equals(frame(in))) return false;
        String ra = digits(32);
        write(out, "*#" + ra);
        String f = frame(in);
        String[] parts = f == null || !f.startsWith("*#") ? new String[0] : f.substring(2).split("\\*");
        if (parts.length != 2 || !parts[1].equals(digest(pw, ra, parts[0]))) {
            write(out, "*#*0");
            return false;
        }
        write(out, "*#" + digest(pw, parts[0], ra));
        return "*#*1".equals(frame(in));
    }

    private void open(InputStream in, OutputStream out) throws IOException {
        for (String f; (f = frame(in)) != null; ) {
            switch (f) {
                case "*#1013**1":
                    write(out, "*#1013**1*128");
                    write(out, "*#*1");
                    break;
                case "*#13**12":
                    StringBuilder m = new StringBuilder("*#13**12");
                    for (String b : mac.split(":")) m.append('*').append(Integer.parseInt(b, 16));
                    write(out, m.toString());
                    write(out, "*#*1");
                    break;
                case "*#13**110":
                    write(out, "*#13**110*1");
                    write(out, "*#*1");
                    break;
                case "*#130**1":
                    write(out, status());
                    break;
                case "*130*1":
                    write(out, advance(2, 3) ? "*#*1" : "*#*0");
                    break;
                case "*130*2":
                    write(out, advance(4, 5) ? "*#*1" : "*#*0");
                    break;
                default:
                    write(out, "*#*0");
            }
        }
    }

    private synchronized boolean advance(int from, int to) {
        if (firmwareState != from) return false;
        firmwareState = to;
        return true;
    }

    /** Status 6 = up to date (version), 2 = update offered, 3 = downloading (percent), 4 = ready, 5 = installing. */
    private synchronized String status() {
        switch (firmwareState) {
            case 3:
                progress = Math.min(100, progress + 50);
                if (progress == 100) firmwareState = 4;
                return "*#130**1*3*0*0*0*" + progress;
            case 5:
                version = offered;
                offered = null;
                firmwareState = 6;
                return "*#130**1*5";
            case 6:
                return "*#130**1*6*" + version.replace('.', '*');
            default:
                return "*#130**1*" + firmwareState;
        }
    }

    // ---- XOpen

    private void xopen(InputStream in, OutputStream out) throws IOException {
        String pw = password;
        String nonce = digits(10);
        String ra = digits(32);
        String sid = UUID.randomUUID().toString();
        send(out, sid, "<WMsg><PwdOp>" + nonce + "</PwdOp><AuthMode>" + (hmac ? 2 : 0) + "</AuthMode>"
                + (hmac ? "<Random>" + ra + "</Random>" : "") + "</WMsg>");
        Document d = readXml(in);
        if (d == null) return;
        if (hmac) {
            String rb = text(d, "Random");
            if (!digest(pw, ra, rb).equals(text(d, "Digest"))) {
                send(out, sid, "<NACK><RC>1</RC></NACK>");
                return;
            }
            send(out, sid, "<CWMsg><Digest>" + digest(pw, rb, ra) + "</Digest></CWMsg>");
        } else {
            if (!String.valueOf(ChallengeCodec.pwdRes(Long.valueOf(nonce), pw)).equals(text(d, "PwdRes"))) {
                send(out, sid, "<NACK><RC>1</RC></NACK>");
                return;
            }
            send(out, sid, "<ACK><RC>0</RC></ACK>");
        }
        while ((d = readXml(in)) != null) answer(out, d);
    }

    private void answer(OutputStream out, Document d) throws IOException {
        String seq = attr(d, "SeqID", "ID");
        String sid = text(d, "SID");
        if (sid.isEmpty()) {
            Matcher m = Pattern.compile("<SID>(.*?)</SID>").matcher(text(d, "MsgID"));
            sid = m.find() ? m.group(1) : seq;
        }
        switch (attr(d, "Action", "ID")) {
            case "DEVREP":
                send(out, sid, "<ACK><RC>0</RC></ACK>");
                return;
            case "GWASSOC":
                if (mac.equalsIgnoreCase(attr(d, "Params", "MAC_ADDR"))) {
                    gatewayId = attr(d, "Params", "GW_ID");
                    language = attr(d, "Params", "LANGUAGE");
                    password = attr(d, "Params", "SEC_TOKEN");
                    send(out, sid, "<ACK><RC>0</RC></ACK>");
                } else {
                    send(out, sid, "<NACK><RC>2</RC></NACK>");
                }
                return;
            case "GETRELNOTES":
                String v, n;
                synchronized (this) {
                    v = offered;
                    n = notes;
                }
                if (v == null) {
                    send(out, sid, "<NACK><RC>3</RC></NACK>");
                } else {
                    send(out, sid, "<OWNMsg Profile=\"V3\"><Payload><SeqID ID=\"" + esc(seq) + "\" Progress=\"100\" IsLast=\"true\"></SeqID>"
                            + "<Response CODE=\"ACK\" MSG=\"\"></Response><ResultList><Params REL_NOTE_TYPE=\"full\" VERSION=\""
                            + esc(v) + "\">" + esc(n) + "</Params></ResultList></Payload></OWNMsg>");
                }
                return;
            default:
                send(out, sid, "<NACK><RC>4</RC></NACK>");
        }
    }

    private synchronized void send(OutputStream out, String sid, String body) throws IOException {
        String msg = "<OWNxml xmlns=\"http://www.ixralin.it/xopen/v1\"><Hdr><MsgID><SID>" + esc(sid) + "</SID><PID>" + (++pid)
                + "</PID></MsgID><Dst></Dst><Src><IP>127.0.0.1</IP></Src></Hdr><Cmd>" + body + "</Cmd></OWNxml>";
        out.write(msg.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private Document readXml(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0; ) {
            b.write(c);
            String s = b.toString(StandardCharsets.UTF_8);
            if (s.endsWith("</OWNxml>")) {
                received.add(s);
                try {
                    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new ByteArrayInputStream(s.substring(s.indexOf("<OWNxml")).getBytes(StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String text(Document d, String tag) {
        NodeList l = d.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    /** The attribute on the first element of that tag that has it. */
    private static String attr(Document d, String tag, String name) {
        NodeList l = d.getElementsByTagName(tag);
        for (int i = 0; i < l.getLength(); i++) {
            Element e = (Element) l.item(i);
            if (e.hasAttribute(name)) return e.getAttribute(name);
        }
        return "";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- login arithmetic

    private static String sha256(String data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%03d", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String digest(String key, String first, String second) {
        return sha256(first + "*" + second + "*" + sha256(key));
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(HttpsStandIn.RANDOM.nextInt(10));
        return sb.toString();
    }
}
