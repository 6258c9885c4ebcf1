package network;

import android.content.Context;

import com.datatheorem.android.trustkit.TrustKit;

import javax.net.ssl.X509TrustManager;

/**
 * A managing class for the TrustKit SSL pinning library.
 */
public class TrustKitManager {

    private SecurityConfigRef config;

    /**
     * @param context the context used for TrustKit initialization with the NetworkSecurityConfig
     */
    public TrustKitManager(final Context context, SecurityConfigRef config) {
        this.config = config;
        if (hasResId()) {
            // TrustKit is initialized once per process. Later managers reuse it even if their
            // resource id differs.
            if (!isTrustKitInitialized()) {
                TrustKit.initializeWithNetworkSecurityConfiguration(context, config.getResId());
            }
        }
    }

    private boolean hasResId() {
        return config.getResId() != 0;
    }

    private boolean isTrustKitInitialized() {

        try {
            TrustKit.getInstance();
            return true;
        } catch (IllegalStateException ex) {
            //thrown if TrustKit was not yet initialized
            return false;
        }
    }

    /**
     * Get the hostname-specific {@linkplain X509TrustManager}
     *
     * @param hostname for which the TrustManager was defined
     * @return TrustManager or null if no security configuration resource is set
     */
    public X509TrustManager getTrustManager(String hostname) {
        if (hasResId()) {
            // Relies on TrustKit having been initialized by this or an earlier manager. Otherwise
            // getInstance throws IllegalStateException.
            return TrustKit.getInstance().getTrustManager(hostname);
        } else {
            return null;
        }
    }

}
