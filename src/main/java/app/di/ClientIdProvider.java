/*
 * Adapts a ConsentStore to ClientIdSupplier, reading the client id and version name from the store
 * on every call rather than keeping copies.
 */
package app.di;

import app.net.ClientIdSupplier;
import app.settings.ConsentStore;

class ClientIdProvider implements ClientIdSupplier {

    private final ConsentStore config;

    public ClientIdProvider(ConsentStore config) {
        this.config = config;
    }

    @Override
    public String getClientId() {
        return config.getClientId();
    }

    @Override
    public String getAppVersion() {
        return config.getVersionName();
    }
}
