// Stand-in for the Linphone SDK class org.linphone.core.Factory (not served): creates cores, addresses and credentials.
package org.linphone.core;

/**
 * Unlike the SDK, createAuthInfo keeps only the username, and createCore ignores the factory
 * config path and context.
 */
public class Factory {
    private static final Factory instance = new Factory();
    private final LoggingService loggingService = new LoggingService();

    public static Factory instance() {
        return instance;
    }

    public Address createAddress(String address) {
        return new Address(address);
    }

    public AuthInfo createAuthInfo(String username, String userId, String password, String ha1, String realm, String domain) {
        return new AuthInfo(username);
    }

    public Core createCore(String configPath, String factoryConfigPath, Object context) {
        return new Core(new Config(configPath));
    }

    public void setDebugMode(boolean enabled, String tag) {
        loggingService.debugTag = enabled ? tag : null;
    }

    public LoggingService getLoggingService() {
        return loggingService;
    }
}
