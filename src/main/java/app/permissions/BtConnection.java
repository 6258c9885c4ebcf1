package app.permissions;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

import app.log.GraylogClient;
import app.xmlmsg.CommandMessage;
import app.xmlmsg.DigestMessage;
import app.xmlmsg.ReadWriteMessage;
import app.xmlmsg.WriteMessage;
import app.xmlmsg.XmlMessage;
import app.xmlmsg.XmlWriter;
import errors.BtConnectException;

/**
 * XOpen connection to the gateway. After the socket opens and the OPEN greeting is answered with
 * the XOpen mode command, the gateway sends a WMsg with its
 * random, the client answers with an RWMsg carrying its random and digest (HmacChallenge), and
 * the gateway confirms with a CWMsg digest; in challenge mode (AuthMode other than 2) the RWMsg
 * carries the PwdRes of the WMsg's PwdOp (ChallengeCodec) and the gateway confirms with an ACK.
 * Then every message read goes to the listener.
 */
public class BtConnection {

    private Socket socket = null;
    private OutputStream output = null;
    private ChanThread reader = null;
    private ResponseListener listener = null;
    private boolean readError = false;

    public boolean connect(String ip, int port, String password, boolean ssl, boolean sslProduction)
            throws BtConnectException {
        close();
        try {
            socket = ssl ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            socket.connect(new InetSocketAddress(ip, port), 10000);
            socket.setSoTimeout(10000);
            InputStream input = socket.getInputStream();
            output = socket.getOutputStream();
            // The gateway greets every connection with the OPEN ACK; the mode command turns it to XOpen.
            if (!MuxCommands.CHANNEL_ON_ACK.equals(readAck(input)) || !sendFrame(MuxCommands.MODE_ON_COMMAND, null, false)) {
                throw new BtConnectException("No ACK from " + ip);
            }

            XmlMessage hello = readHandshake(input, XmlWriter.Tag.WMsg);
            if (hello == null) {
                throw new BtConnectException("No login request from " + ip);
            }
            WriteMessage request = (WriteMessage) hello.getCommand().getBody();
            HmacChallenge challenge = null;
            ReadWriteMessage answer = new ReadWriteMessage();
            if (Long.valueOf(2).equals(request.getAuthMode())) {
                challenge = new HmacChallenge(request.getRandom(), password);
                answer.setRandom(challenge.getClientReply().getRandom());
                answer.setDigest(challenge.getClientReply().getDigest());
            } else {
                answer.setPwdRes(ChallengeCodec.pwdRes(request.getPwdOp(), password));
            }
            CommandMessage cmd = new CommandMessage();
            cmd.setBody(answer);
            XmlMessage reply = new XmlMessage();
            reply.setHeader(hello.getHeader());
            reply.setCommand(cmd);
            if (!sendFrame(reply.toString(), null, false)) {
                throw new BtConnectException("Cannot answer the login of " + ip);
            }
            XmlMessage confirm = readHandshake(input, challenge != null ? XmlWriter.Tag.CWMsg : XmlWriter.Tag.ACK);
            if (confirm == null || challenge != null && !challenge.verify(((DigestMessage) confirm.getCommand().getBody()).getDigest())) {
                GraylogClient.error("BTXOpenConnection", "Login refused by " + ip);
                close();
                return false;
            }
            socket.setSoTimeout(0);
            readError = false;
            reader = new ChanThread(new XmlFrameReader(this, input));
            reader.start();
            return true;
        } catch (BtConnectException e) {
            throw e;
        } catch (Exception e) {
            GraylogClient.error("BTXOpenConnection", "Cannot connect to " + ip + ":" + port + ": " + e);
            close();
            return false;
        }
    }

    private static String readAck(InputStream input) throws java.io.IOException {
        StringBuilder frame = new StringBuilder();
        for (int c; !frame.toString().endsWith("##") && (c = input.read()) >= 0; ) {
            frame.append((char) c);
        }
        return frame.toString();
    }

    /**
     * Reads one message; null unless its command is the expected one.
     */
    private XmlMessage readHandshake(InputStream input, XmlWriter.Tag expected) {
        HandshakeResult result = new HandshakeResult();
        result.setToken(expected.toString());
        new HandshakeTask(this, input, result).run();
        return result.isProduction() ? result.getResponse() : null;
    }

    public boolean sendFrame(String frame, StringBuilder replies, boolean withoutReconnect) {
        try {
            output.write(frame.getBytes("UTF-8"));
            output.flush();
            return true;
        } catch (Exception e) {
            GraylogClient.error("BTXOpenConnection", "Cannot send frame: " + e);
            return false;
        }
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
        SessionManager.getInstance().setListener(listener);
    }

    public void onMessage(XmlMessage message) {
        if (listener != null) {
            listener.onResult(message);
        }
    }

    /**
     * A connection whose reader failed no longer counts as connected.
     */
    public void setReadError(boolean readError) {
        this.readError = readError;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed() && !readError;
    }

    public void close() {
        if (reader != null) {
            reader.stopTask();
            reader = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // already closed
            }
            socket = null;
        }
    }
}
