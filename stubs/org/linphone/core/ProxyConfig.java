// Stand-in for the Linphone SDK class org.linphone.core.ProxyConfig (not served): one SIP account; done() applies the edits and (un)registers it.
package org.linphone.core;

/**
 * Unlike the SDK, this stub drops route, expiry and contact URI parameters instead of applying
 * them to the account.
 */
public class ProxyConfig {
    private final Core core;
    private Address identity;
    private String serverAddr;
    boolean registerEnabled;
    RegistrationState state = RegistrationState.None;

    ProxyConfig(Core core) {
        this.core = core;
    }

    public void edit() {}

    public int done() {
        core.updateRegistration(this);
        return 0;
    }

    public Address getIdentityAddress() {
        return identity;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setContactUriParameters(String params) {}

    public void setExpires(int seconds) {}

    public int setIdentityAddress(Address address) {
        identity = address;
        return 0;
    }

    public void setRegisterEnabled(boolean enabled) {
        registerEnabled = enabled;
    }

    public int setRoute(String route) { return 0; }

    public int setServerAddr(String server) {
        serverAddr = server;
        return 0;
    }
}
