package network;

/**
 * A reference to an android resource containing the declaration
 * of the network security configuration.
 */
public class SecurityConfigRef {
    /**
     * 0 means no configuration. TrustKitManager then skips initialization and returns no trust
     * manager.
     */
    private final int resId;

    /**
     * @param resId the resource id; e.g. R.raw.network_security_config
     */
    public SecurityConfigRef(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
