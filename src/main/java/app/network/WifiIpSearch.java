package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import app.log.GraylogClient;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Scans the Wi-Fi subnet upward from the DHCP gateway, probing each host address until one reports
 * a master with a serial.
 */
public class WifiIpSearch implements TranslationResolver {
    private IpTranslation result;
    private SearchListener listener;
    private String pin = "12345";
    private Context context;
    private Handler handler;
    private ScanThread thread;
    private final Object lock = new Object();
    /**
     * Outstanding probes keyed by IP string, guarded by lock. The map is used both to skip
     * duplicates and to throttle the scan.
     */
    private HashMap probes = new HashMap();

    /**
     * Counts slave replies; a non-zero count makes onFinished report true.
     */
    private volatile int failures = 0;

    public WifiIpSearch(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private class BruteForceProbe extends NetworkUtils.ServerProbe {
        public BruteForceProbe(String ip, String iface) {
            super(ip, iface);
        }

        @Override
        public void onFailure(String ip) {
            synchronized (lock) {
                probes.remove(ip);
            }
        }

        @Override
        public void onSlaveFound(String ip, boolean verbose) {
            synchronized (lock) {
                probes.remove(ip);
                failures++;
            }
        }

        @Override
        public void onMasterFound(String ip, String serial) {
            synchronized (lock) {
                probes.remove(ip);
            }
            handleFound(ip,serial);
        }
    }

    /**
     * A null serial is only logged and the scan goes on. Otherwise the scan is cancelled and the
     * listener is called with lock held; Java monitors are reentrant, so the listener may call
     * restart or stop.
     */
    private void handleFound(String ip, String serial) {
        synchronized (lock) {
            GraylogClient.info("VctBruteForceSearch", "Found IP: " + ip);
            if (serial != null) {
                GraylogClient.info("VctBruteForceSearch", "Found translation: " + ip + " -> " + serial);
                result = new IpTranslation(ip, serial);
                if (thread != null) {
                    thread.cancel();
                    thread = null;
                }
                probes.clear();
                if (listener != null) {
                    listener.onFound(this, result);
                }
            }
        }
    }

    /**
     * Walks from the gateway in steps of the lowest host bit, stopping before the broadcast
     * address of a block of at most 512 addresses.
     */
    private class ScanThread extends Thread {
        private String iface;
        private boolean running = true;
        private int address, mask, step;

        public ScanThread(NetworkUtils.NetworkEntry ni, String iface) {
            super();
            this.iface = iface;
            address = ni.getIp();
            mask = 0;
            // Example: netmask 0xFFFFFF00 gives step 1 and mask 0xFFFFFF00, so a gateway ending in
            // .1 scans .2 to .254. A /16 keeps only 9 host bits, giving mask 0xFFFFFE00 and at
            // most 510 probes.
            int invertedMask = (~ni.getNetmask());
            int maskedBits = 0;
            if (invertedMask != 0) {

                // Collect at most 9 contiguous host bits, starting at the lowest one
                for (int i = 0; i < 31; i++) {
                    if (step == 0 && ((1 << i) & invertedMask) != 0) {
                        step = (1 << i);
                    }
                    if (((1 << i) & invertedMask) != 0) {
                        mask |= (1 << i);
                        maskedBits++;
                    } else {
                        if (mask != 0) {
                            break;
                        }
                    }
                    // Nine bits cap one scan at a 512-address block even on wider subnets; bit 31
                    // is never included.
                    if (maskedBits >= 9) {
                        break;
                    }
                }
                mask = mask ^ 0xFFFFFFFF;
            } else {
                // A netmask of 0xFFFFFFFF leaves no host bits to scan.
                throw new IllegalStateException("Mask cannot be FFFFFFFF");
            }
            GraylogClient.debug("VctBruteForceSearch","Search in network: " + NetworkUtils.intToIp(address) + "/" + NetworkUtils.intToIp(mask)+" increment: "+String.format("0x%08X", step));
        }

        /**
         * Rechecks running under lock so no probe starts after cancel; an IP already in flight is
         * skipped.
         */
        private void probeIp(String ip) {
            synchronized (lock) {
                if (!running) return;
                if (probes.containsKey(ip)) {
                    GraylogClient.warn("VctBruteForceSearch", "Already testing: "+ip);
                    return;
                }
                GraylogClient.verbose("VctBruteForceSearch", "Testing: " + ip);
                BruteForceProbe probe = new BruteForceProbe(ip, iface);
                probe.start();
                probes.put(ip, probe);
            }
        }

        /**
         * Waits at most 10 × 500 ms = 5 s, ending early on cancel or once every probe has
         * reported.
         */
        private void waitForProbes() {
            int cnt = 10;
            while (running && probeCount() > 0 && cnt-- > 0) {
                GraylogClient.debug("VctBruteForceSearch", "Waiting last connect thread to exit..");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                }
            }
        }

        /**
         * Returns -1 once the host bits are all ones, so the broadcast address is never probed.
         * The caller stores the new address in the field.
         */
        public int nextAddress(int address) {
            int ip = address = address + step;
            boolean last = (ip | mask) == 0xFFFFFFFF;
            if (last) {
                GraylogClient.debug("VctBruteForceSearch", "Broadcast Address: " + NetworkUtils.intToIp(ip) + "/" + NetworkUtils.intToIp(mask));
                return -1;
            }
            return ip;
        }

        public void cancel() {
            running = false;
        }

        private int probeCount() {
            synchronized (lock) {
                return probes.size();
            }
        }

        @Override
        public void run() {
            // Keeps about 21 probes in flight at most, polling every 200 ms while full.
            while (running) {
                if (probeCount() > 20) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                int next = nextAddress(address);
                if (next == -1) {
                    waitForProbes();
                    break;
                }
                probeIp(NetworkUtils.intToIp(next));
                address = next;
            }
            // Skipped after cancel, which handleFound performs on success, so a found master is
            // not followed by onFinished from this thread.
            if (running) {
                if (failures > 0) {
                    listener.onFinished(WifiIpSearch.this, true);
                } else {
                    listener.onFinished(WifiIpSearch.this, false);
                }
            }
        }
    }

    /**
     * Posted to the handler by restart. Reports onFinished(false) when Wi-Fi is down, the
     * interface name is unknown, or no netmask was read.
     */
    private Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkUtils.NetworkEntry address = null;
            if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
                String iface = null;
                try {
                    iface = NetworkUtils.getMyWifiNetworkInterface2(context);
                } catch (Exception e) {
                    GraylogClient.error("VctBruteForceSearch", "Cannot get wifi interface name: " + e);
                }
                if (!TextUtils.isEmpty(iface)) {
                    address = new NetworkUtils.NetworkEntry(iface);
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    int netmask = -1;
                    try {
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                            NetworkInterface intf = en.nextElement();
                            GraylogClient.verbose("VctBruteForceSearch", "NetworkInterface: " + intf.toString());

                            if (intf.getName().equals(iface)) {
                                for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses()) {

                                    // Addresses without a broadcast, such as IPv6 ones, are
                                    // skipped.
                                    if (interfaceAddress.getBroadcast() == null) {
                                        continue;
                                    }

                                    int prefix = interfaceAddress.getNetworkPrefixLength();
                                    // Addresses with an 8-bit prefix are ignored.
                                    if (prefix == 8) continue;

                                    GraylogClient.info("VctBruteForceSearch", "InterfaceAddress: " + interfaceAddress.toString());

                                    // Reversed on little-endian devices so the first octet sits in
                                    // the high byte, as the mask and step arithmetic in ScanThread
                                    // expects. The gateway, not the interface's own address,
                                    // becomes the scan start.
                                    int gateway = java.nio.ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN) ? Integer.reverseBytes(wm.getDhcpInfo().gateway) : wm.getDhcpInfo().gateway;
                                    if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                                        netmask = Integer.reverseBytes(wm.getDhcpInfo().netmask);
                                    } else {
                                        netmask = wm.getDhcpInfo().netmask;
                                    }
                                    address.ip = gateway;
                                    address.netmask = netmask;
                                }
                            }
                        }

                    } catch (Exception ex) {
                        GraylogClient.error("VctBruteForceSearch", ex.toString());
                    }
                    // -1 means no usable address was found; a DHCP netmask of 0xFFFFFFFF also
                    // equals -1 and ends here.
                    if (netmask == -1) {
                        GraylogClient.error("VctBruteForceSearch", "We do not support all 0xF netmask : " + address);
                        if (listener!=null) {
                            listener.onFinished(WifiIpSearch.this,false);
                        }
                        return;
                    }
                } else {
                    GraylogClient.error("VctBruteForceSearch", "Cannot get wifi interface name");
                    if (listener!=null) {
                        listener.onFinished(WifiIpSearch.this,false);
                    }
                    return;
                }
                // The pin is passed as the second constructor argument of every probe.
                thread = new ScanThread(address, pin);
                thread.start();
            } else {
                GraylogClient.warn("VctBruteForceSearch", "Wifi is not connected");
                if (listener!=null) {
                    listener.onFinished(WifiIpSearch.this,false);
                }
            }
        }
    };

    @Override
    public IpTranslation findTranslation(String ip) {
        // Stored translations are upper case, so the argument is upper-cased before comparing. A
        // null argument or no match gives null.
        if (result != null && !TextUtils.isEmpty(result.getTranslation())) {
            if (ip != null) {
                if (result.getTranslation().equals(ip.toUpperCase())) {
                    return result;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void restart(String pin) {
        synchronized (lock) {
            handler.removeCallbacks(searchTask);
            if (thread != null) {
                thread.cancel();
                thread = null;
            }
            if (TextUtils.isEmpty(pin)) pin = "12345";
            // Probes are forgotten only when the pin changes; with the same pin, still-running
            // probes keep their IPs marked as in flight.
            if (!this.pin.equals(pin)) {
                probes.clear();
            }
            this.pin = pin;
            handler.post(searchTask);
            result = null;
            failures = 0;
        }
    }

    public void stop() {
        synchronized (lock) {
            handler.removeCallbacks(searchTask);
            if (thread != null) {
                thread.cancel();
                thread = null;
            }
            probes.clear();
        }
    }

}
