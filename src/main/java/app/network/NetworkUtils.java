/*
 * Static helpers find this device's Wi‑Fi IPv4 address, MAC address and network interface name
 * through Android's WifiManager, ConnectivityManager and /sys/class/net, and report whether a
 * network is connected. The MAC lookup can fall back to the interface lookup and then to a sysfs
 * read, so those three methods chain together. ServerProbe is a thread that connects to TCP port
 * 20000 on one host and exchanges text frames ending in "##": a handshake, an authentication step,
 * then queries. It reports the outcome through one of three abstract callbacks. NetworkEntry pairs
 * a name with an IPv4 address and a netmask packed into ints.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ixralin.doorentrytouch.VctSettings;

import app.log.GraylogClient;
import app.permissions.ChallengeCodec;
import app.permissions.HmacChallenge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds only static members and static nested classes, so nothing in it needs an instance.
 */
public abstract class NetworkUtils {
    /**
     * Log tag shared by every helper here, including the nested ServerProbe.
     */
    private static String tag = NetworkUtils.class.getSimpleName();

    static String getTag() {
        return tag;
    }

    public static String intToIp(int i) {

        return ((i >> 24) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i) & 0xFF);
    }

    public static String getMyWifiIp2(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();

        int result = 0x00000000;


        if (info != null) {
            result = info.getIpAddress();
        }

        String ret = String.format(Locale.getDefault(), "%d.%d.%d.%d",
                (result & 0xff),
                (result >> 8 & 0xff),
                (result >> 16 & 0xff),
                (result >> 24 & 0xff));
        GraylogClient.debug(tag, "getMyWifiIp(): " + ret);
        return ret;
    }

    /**
     * Returns an upper-case MAC, a value read from sysfs, or the installation id. It throws
     * IllegalStateException when there is no connection info or no MAC at all.
     */
    public static String getMyWifiMacAddress2(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String result = null;
        if (info != null) {
            result = info.getMacAddress();
        }

        if (result == null) {
            throw new IllegalStateException("It's too early to get the MAC address!");
        } else {
            result = result.toUpperCase();
            if ("02:00:00:00:00:00".equals(result)) {
                // Placeholder MAC address: read the real one from sysfs instead
                String wifiInterfaceName = null;
                // A failing interface lookup is logged and treated like an empty name, so control
                // reaches the installation-id path instead of throwing.
                try {
                    wifiInterfaceName = getMyWifiNetworkInterface2(context);
                } catch (Exception e) {
                    GraylogClient.error(tag, "Cannot get wifi interface name: " + e);
                }

                if (!TextUtils.isEmpty(wifiInterfaceName)) {
                    // readFirstLine returns null when the file is missing or unreadable, which
                    // also leads to the path below. The sysfs value is returned as read, without
                    // upper-casing.
                    result = readFirstLine("/sys/class/net/" + wifiInterfaceName + "/address");
                } else {
                    result = null;

                }
            }
        }

        // Reached only when the placeholder MAC could not be replaced. The value of
        // VctSettings.getInstallationId is returned in its place.
        if (result == null) {
            GraylogClient.warn(tag, "Cannot get the MAC address! Generate UUID instead");
            // No interface with a valid MAC address
            result = VctSettings.getInstallationId(context);

            GraylogClient.info(tag, "UUID generated: " + result);
        }

        GraylogClient.debug(tag, "getMyWifiMacAddress(): " + result);
        return result;
    }

    /**
     * Takes the interface name from the active network's link properties first. If that gives
     * nothing, it guesses from /sys/class/net, preferring wlan* names over eth* names. It throws
     * IllegalStateException when neither way works.
     */
    public static String getMyWifiNetworkInterface2(Context context) {
        String result = "";
        // Try the interface of the active network first
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                for (Network item : connManager.getAllNetworks()) {
                    // Networks are matched to the active one by comparing NetworkInfo.toString()
                    // output. If several networks match, the last one's interface name is kept.
                    if (connManager.getNetworkInfo(item).toString().equals(activeNetwork.toString())) {
                        result = connManager.getLinkProperties(item).getInterfaceName();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a null NetworkInfo or LinkProperties, aborts the whole
            // lookup instead of falling back to sysfs.
            throw new IllegalStateException("Cannot access to network connection info: " + e);
        }

        if (!TextUtils.isEmpty(result)) {
            GraylogClient.debug(tag, "getMyWifiNetworkInterface() got " + result + " from sysprop");
            return result;
        }

        File sysClassNet = null;
        try {
            sysClassNet = new File("/sys/class/net");
        } catch (Exception e) {
            throw new IllegalStateException("Cannot access /sys/class/net: " + e);
        }
        if (!sysClassNet.isDirectory()) {
            throw new IllegalStateException(sysClassNet.getAbsolutePath() + " is not a directory!");
        }
        if (!sysClassNet.canRead()) {
            throw new IllegalStateException("Cannot read " + sysClassNet.getAbsolutePath() + " !");
        }
        // listFiles returns null on an I/O error. Its order is not defined, so "first" below means
        // whichever entry the file system lists first.
        File[] interfaces = sysClassNet.listFiles();
        if (interfaces == null) {
            throw new IllegalStateException("No interfaces under " + sysClassNet.getAbsolutePath() + " !");
        }

        ArrayList<String> matching = new ArrayList<>();
        for (File intf : interfaces) {
            GraylogClient.debug(tag, "getMyWifiNetworkInterface() intf: " + intf.getName());
            // The wlan prefix wins: with wlan0 and eth0 both present, wlan0 is returned.
            if (intf.getName().startsWith("wlan")) {
                matching.add(intf.getName());
            }
        }
        if (matching.size() > 0) {
            GraylogClient.debug(tag, "getMyWifiNetworkInterface() supposing " + matching.get(0) + " from sysfs");
            return matching.get(0);
        }

        // The list is still empty here, so this pass collects only eth* names.
        for (File intf : interfaces) {
            if (intf.getName().startsWith("eth")) {
                matching.add(intf.getName());
            }
        }
        if (matching.size() > 0) {
            GraylogClient.debug(tag, "getMyWifiNetworkInterface() supposing " + matching.get(0) + " from sysfs");
            return matching.get(0);
        }
        GraylogClient.error(tag, "getMyWifiNetworkInterface() no guess possible");
        throw new IllegalStateException("No WifiInterface guess possible");
    }

    /**
     * Returns true only for the codes 0 and 5; every other value gives false.
     */
    public static boolean isAcceptableState(int iState) {
        return iState == 0 ||
                iState == 5;
    }

    /**
     * Counts any active NetworkInfo as connected; its connected flag is not consulted.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return (activeNetwork != null);
    }

    /**
     * Scans every known NetworkInfo and returns true at the first Wi‑Fi entry that reports
     * isConnected. A null array, or no such entry, gives false.
     */
    public static boolean isWifiConnected2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        if (networkInfo != null) {
            for (NetworkInfo info : networkInfo) {
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                    GraylogClient.debug(tag, "isWifiConnected() " + "Found Wifi network connected!");
                    return true;
                }
            }
            GraylogClient.debug(tag, "isWifiConnected() " + "No Wifi Networks connected");
            return false;
        } else {
            GraylogClient.debug(tag, "isWifiConnected() " + "No Network infos");
            return false;
        }
    }

    /**
     * Returns the first line without its terminator. It returns null if the file is missing,
     * unreadable or empty; errors are only logged.
     */
    private static String readFirstLine(String path) {
        File file = new File(path);
        String result = null;
        try {
            BufferedReader hYourFile = new BufferedReader(new FileReader(file));
            result = hYourFile.readLine();
            hYourFile.close();
        } catch (FileNotFoundException e) {
            GraylogClient.error(tag, file.getAbsolutePath() + " not found");
        } catch (IOException e) {
            GraylogClient.error(tag, file.getAbsolutePath() + " error: " + e);
        }
        return result;
    }

    /**
     * Each run produces exactly one callback. A protocol mismatch calls onFailure and returns at
     * once, and otherwise the end of run picks one outcome. Only exceptions lead to the second
     * connection attempt.
     */
    public abstract static class ServerProbe extends Thread {
        private String host;
        /**
         * Used both by the HMAC exchange and by ChallengeCodec.encode in the other authentication
         * branch.
         */
        private String sharedKey;
        /**
         * Filled from the MAC query reply as six upper-case hex pairs joined by colons. It stays
         * empty if that reply is never parsed.
         */
        private String macAddress = "";
        /**
         * Counts attempts whose field logged as IsCommissionable was "0". Any non-zero count leads
         * to onSlaveFound.
         */
        private int slaveFound = 0;

        // Ring buffer holding received bytes not yet returned as frames
        private int bufferMask = 511;
        /**
         * The size is bufferMask + 1 = 512, a power of two, so "& bufferMask" wraps any index (512
         * & 511 = 0).
         */
        private byte[] buffer = new byte[bufferMask + 1];
        /**
         * bufferStart indexes the oldest unread byte, and bufferLength counts unread bytes, which
         * stays between 0 and 512.
         */
        private int bufferStart = 0;
        private int bufferLength = 0;

        public ServerProbe(String h, String key) {
            host = h;
            sharedKey = key;
        }

        /**
         * Returns a complete frame from the buffer if there is one, otherwise reads until a frame
         * appears. After 51 reads that still leave no frame, it returns null. End of stream throws
         * IOException, and the 2 s socket timeout set in run surfaces from read as
         * SocketTimeoutException.
         */
        private String readFrame(InputStream input) throws IOException {
            String result = findFrame();
            if (result != null)
                return result;
            int nullReads = 50;
            while (true) {
                // Append after the unread bytes without overwriting them
                int writePos = (bufferStart + bufferLength) & bufferMask;
                // Reads only up to the end of the array and only into free space. Example: with
                // bufferStart 500 and bufferLength 20, writePos is 8 and at most min(504, 492) =
                // 492 bytes fit, ending just before index 500.
                int bytesRead = input.read(buffer, writePos,
                        Math.min(buffer.length - writePos, buffer.length - bufferLength));
                if (bytesRead < 0) {
                    throw new IOException("Reached end of stream!");
                } else if (bytesRead == 0) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                }
                bufferLength += bytesRead;
                result = findFrame();
                if (result != null) {
                    GraylogClient.debug(tag, "READ: " + result);
                    return result;
                } else if (nullReads-- > 0) {
                    // Continue
                } else
                    return result;
            }
        }

        // Returns the next frame terminated by "##" and removes it from the buffer, or null
        private String findFrame() {
            // The loop stops one short of the end so the second '#' still lies inside the unread
            // data. Both indices are wrapped with the mask.
            for (int i = 0; i < bufferLength - 1; i++) {
                if (buffer[(bufferStart + i) & bufferMask] == '#' && buffer[(bufferStart + i + 1) & bufferMask] == '#') {
                    String result;
                    // The two sides are equal only when the frame does not wrap past index 511;
                    // otherwise it is decoded in two pieces. Example: bufferStart 510 and i 4 give
                    // 514 & 511 = 2, so bytes 510–511 and then 0–1 are joined, 4 bytes in all.
                    if (((bufferStart + i) & bufferMask) == (bufferStart + i)) {
                        result = new String(buffer, bufferStart, i, Charset.forName("UTF-8"));
                    } else {
                        result = new String(buffer, bufferStart, bufferMask + 1 - bufferStart, Charset.forName("UTF-8"));
                        result += new String(buffer, 0, (bufferStart + i) & bufferMask, Charset.forName("UTF-8"));
                    }
                    // Drops the frame and its two '#' bytes, so the next search starts just past
                    // the terminator.
                    bufferStart = ((bufferStart + i + 2) & bufferMask);
                    bufferLength -= i + 2;
                    return result;
                }

            }
            return null;
        }

        /**
         * Appends the "##" terminator that findFrame splits on. getBytes() uses the platform
         * default charset, while findFrame decodes as UTF-8.
         */
        private void writeFrame(OutputStream output, String frame) throws IOException {
            GraylogClient.debug(tag, "WRITE: " + frame);
            output.write((frame + "##").getBytes());
        }

        @Override
        public void run() {
            boolean foundMaster = false;
            // A complete exchange breaks out of the loop, and a protocol mismatch returns early,
            // so only a caught exception leads to the second attempt.
            for (int i = 0; i < 2; i++) {
                Socket conn = null;
                try {
                    GraylogClient.verbose(tag, "Testing possible connection " + host + " retry " + i);
                    conn = new Socket();
                    // A host that resolves to an IPv6 address fails this cast with
                    // ClassCastException, which is handled like any other connection error below.
                    Inet4Address ip = (Inet4Address) InetAddress.getByName(host);
                    InetSocketAddress address = new InetSocketAddress(ip, 20000);
                    // Both the connect and each later read wait up to 2000 ms.
                    conn.connect(address, 2000);
                    conn.setSoTimeout(2000);

                    InputStream input = conn.getInputStream();
                    OutputStream output = conn.getOutputStream();

                    GraylogClient.debug(tag, "Testing possible Open server " + address);

                    // The server sends the first frame, and it must be exactly "*#*1".
                    String start = readFrame(input);
                    if (!("*#*1".equals(start))) {
                        GraylogClient.error(tag, "No ACK from " + host + ": " + start);
                        conn.close();
                        onFailure(host);
                        return;
                    }

                    writeFrame(output, "*99*0");
                    start = readFrame(input);
                    // The reply "*98*2" selects the HMAC exchange; any other reply is treated as a
                    // challenge for ChallengeCodec.
                    if(start.equals("*98*2")) {
                        // Found HMAC Algorithm!
                        GraylogClient.info(tag, "HMAC Algorithm");
                        writeFrame(output, "*#*1");
                        start = readFrame(input);

                        // substring(2) drops the first two characters of the frame. The client
                        // reply is then sent as its random value and digest separated by '*'.
                        HmacChallenge ch = new HmacChallenge(start.substring(2), sharedKey);
                        writeFrame(output, "*#" + ch.getClientReply().getRandom() + "*" + ch.getClientReply().getDigest());
                        start = readFrame(input);
                        // The server's digest must verify against the same challenge; otherwise
                        // "*#*0" is sent and the probe fails.
                        if(!ch.verifyServerDigest(start.substring(2))) {
                            writeFrame(output, "*#*0");
                            GraylogClient.error(tag, "Error: answer " + start + " for HMAC");
                            onFailure(host);
                            conn.close();
                            return;
                        }
                        writeFrame(output, "*#*1");
                    } else {
                        if (start.length() < 2) {
                            GraylogClient.error(tag, "No CHALLENGE from " + host);
                            conn.close();
                            onFailure(host);
                            return;
                        }

                        // The challenge is the reply without its first two characters, encoded
                        // with the shared key.
                        writeFrame(output, "*#" + ChallengeCodec.encode("" + start.substring(2), sharedKey));

                        start = readFrame(input);
                        if (!("*#*1".equals(start))) {
                            GraylogClient.error(tag, "No ACK from " + host + ": " + start);
                            conn.close();
                            onFailure(host);
                            return;
                        }
                    }

                    // From here on, each query expects one data frame followed by an "*#*1"
                    // acknowledgement.
                    writeFrame(output, "*#1013**1");

                    start = readFrame(input);
                    if (start == null || !start.startsWith("*#1013*")) {
                        GraylogClient.error(tag, "No MODEL from " + host);
                        conn.close();
                        onFailure(host);
                        return;
                    }

                    // split with limit -1 keeps empty fields, so "*#1013*a*b*c" gives ["",
                    // "#1013", "a", "b", "c"]. Index 4 is therefore the fifth field, and it must
                    // equal "128".
                    String[] modelString = start.split("\\*", -1);
                    if (modelString.length < 5) {
                        GraylogClient.error(tag, "Not enough parts in frame from " + host + ": " + start);
                        conn.close();
                        onFailure(host);
                        return;
                    }
                    if (!"128".equals(modelString[4])) {
                        GraylogClient.error(tag, "Not a HOMETOUCH " + host + ": " + start);
                        conn.close();
                        onFailure(host);
                        return;
                    }

                    start = readFrame(input);
                    if (start == null || !start.equals("*#*1")) {
                        GraylogClient.error(tag, "No ACK from " + host);
                        conn.close();
                        onFailure(host);
                        return;
                    }

                    writeFrame(output, "*#13**12");
                    start = readFrame(input);
                    if (start == null || !start.startsWith("*#13**12*")) {
                        GraylogClient.error(tag, "No MAC address from " + host);
                        conn.close();
                        onFailure(host);
                        return;
                    }
                    // With the same split, fields 4 to 9 hold the six MAC bytes as decimal
                    // numbers. For example, "*#13**12*0*3*..." puts "0" at index 4 and "3" at
                    // index 5.
                    String[] macString = start.split("\\*", -1);
                    if (macString.length < 10) {
                        GraylogClient.error(tag, "Not enough parts in frame from " + host + ": " + start);
                        conn.close();
                        onFailure(host);
                        return;
                    }
                    macAddress = "";
                    for (int ii = 4; ii < 10; ii++) {
                        // Each decimal byte becomes upper-case hex padded to two digits: "3"
                        // becomes "03" and "171" becomes "AB". A non-numeric field throws
                        // NumberFormatException, which is handled by the catch below.
                        String hex = Integer.toHexString(Integer.parseInt(macString[ii]));
                        if (hex.length() == 1) hex = "0" + hex;
                        hex = hex.toUpperCase();
                        GraylogClient.debug(tag, "read " + macString[ii] + " as " + hex);
                        macAddress += hex;
                        if (ii != 9)
                            macAddress += ":";
                    }
                    GraylogClient.info(tag, "Found MAC address in OPEN: " + macAddress);

                    start = readFrame(input);
                    if (start == null || !start.equals("*#*1")) {
                        GraylogClient.error(tag, "No ACK from " + host);
                        conn.close();
                        onFailure(host);
                        return;
                    }

                    writeFrame(output, "*#13**110");

                    start = readFrame(input);
                    if (start == null || !start.startsWith("*#13*")) {
                        GraylogClient.error(tag, "No info about IsCommissionable from " + host);
                        conn.close();
                        onFailure(host);
                        return;
                    }
                    String[] privateString = start.split("\\*", -1);
                    if (privateString.length < 5) {
                        GraylogClient.error(tag, "Not enough parts in frame from " + host + ": " + start);
                        conn.close();
                        onFailure(host);
                        return;
                    }

                    GraylogClient.debug(tag, "read " + privateString[4]);
                    // One more frame is read and discarded before the decision, with no check of
                    // its content.
                    readFrame(input);
                    // A non-zero field 4 marks a master; "0" counts as a slave.
                    if (!"0".equals(privateString[4])) {
                        GraylogClient.debug(tag, "Found Master " + privateString[4]);
                        foundMaster = true;
                    } else  {
                        GraylogClient.debug(tag, "Found Slave " + privateString[4]);
                        slaveFound++;
                    }

                    conn.close();

                    // A complete exchange ends the retry loop.
                    break;
                } catch (Exception e) {
                    // Closes the socket quietly. Unknown-host errors, timeouts and errors whose
                    // text contains EHOSTUNREACH are not logged; the loop then tries again while
                    // attempts remain.
                    if (conn != null) {
                        try {
                            conn.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (!(e instanceof UnknownHostException))
                        if (!(e instanceof SocketTimeoutException))
                            if (!e.toString().contains("EHOSTUNREACH"))
                                GraylogClient.warn(tag, "Cannot connect to address " + host + ":20000 " + e);
                }
            }
            // Master takes precedence over slave, and with neither the probe reports failure.
            // onSlaveFound always receives true.
            if (foundMaster)
                onMasterFound(host, macAddress);
            else if (slaveFound != 0) {
                onSlaveFound(host, true);
            } else
                onFailure(host);
        }

        public abstract void onFailure(String host);

        public abstract void onSlaveFound(String host, boolean secure);

        public abstract void onMasterFound(String host, String macAddress);

    }

    public static class NetworkEntry {
        private String name = null;
        public int ip = -1;
        public int netmask = -1;

        public NetworkEntry(String name) {
            this.name = name;
        }

        public int getIp() {
            return ip;
        }

        public int getNetmask() {
            return netmask;
        }

        @Override
        public String toString() {
            return "Network: " + name + ", " + intToIp(ip) + ", " + intToIp(netmask);
        }
    }
}
