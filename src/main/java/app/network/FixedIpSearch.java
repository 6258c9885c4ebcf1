package app.network;

import android.text.TextUtils;

import app.log.GraylogClient;

/**
 * Probes one configured IP, up to five times, for a master serial.
 */
public class FixedIpSearch implements TranslationResolver {
    private SearchListener listener;
    private IpTranslation result;
    private FixedIpProbe task;
    private String ip;
    private String pin;

    private class FixedIpProbe extends NetworkUtils.ServerProbe {
        private SearchListener listener;
        private volatile boolean running = true;

        public FixedIpProbe(String ip, String iface, SearchListener listener) {
            super(ip, iface);
            this.listener = listener;
        }

        @Override
        public void onFailure(String ip) {
        }

        @Override
        public void onSlaveFound(String ip, boolean verbose) {
        }

        @Override
        public void onMasterFound(String ip, String serial) {
            if (serial != null) {
                GraylogClient.info("VctFixedIpSearch", "Found translation: " + ip + " -> " + serial);
                FixedIpSearch.this.result = new IpTranslation(ip, serial);
                if (listener != null) {
                    listener.onFound(FixedIpSearch.this, FixedIpSearch.this.result);
                }
                // Ends the retry loop once the current attempt returns.
                running = false;
            }
        }

        /**
         * Clearing the listener silences both onFound and onFinished for a cancelled probe.
         */
        public void cancel() {
            running = false;
            listener = null;
        }

        @Override
        public void run() {
            // Five attempts one second apart; using all of them leaves tries at -1.
            int tries = 5;
            while (running && tries-- > 0) {
                super.run();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                }
            }
            if (tries < 0 && listener != null) {
                GraylogClient.debug("VctFixedIpSearch", "Timeout searching ip " + FixedIpSearch.this.ip);
                listener.onFinished(FixedIpSearch.this, false);
            }
            if (task == this) {
                task = null;
            }
        }
    }

    /**
     * ip must not be null; surrounding spaces are removed.
     */
    public FixedIpSearch(String ip) {
        this.ip = ip.trim();
    }

    @Override
    public IpTranslation findTranslation(String ip) {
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

    public String getIp() {
        return ip;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void startSearch(String pin) {
        stopSearch();
        if (TextUtils.isEmpty(pin)) pin = "12345";
        this.pin = pin;
        // The listener is captured here, so a later setListener does not reach a running probe.
        result = null;
        task = new FixedIpProbe(ip, pin, listener);
        task.start();
    }

    public void stopSearch() {
        if (task != null) {
            task.cancel();
        }
        task = null;
    }
}
