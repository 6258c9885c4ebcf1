/*
 * Provider that builds an AccountService from an AuthClient and AuthEndpoints taken from its two
 * providers on each get(). AppModule.createConfig turns these into an AuthSession using the
 * endpoints' token storage, and checkNotNull rejects a null result with NullPointerException.
 */
package app.di;

import app.oauth.AccountService;
import app.oauth.AuthClient;
import app.oauth.AuthEndpoints;

public final class ConfigFactory implements javax.inject.Provider {
    private final AppModule module;

    private final javax.inject.Provider authProvider;

    private final javax.inject.Provider endpointsProvider;

    public ConfigFactory(AppModule module, javax.inject.Provider authProvider, javax.inject.Provider endpointsProvider) {
        this.module = module;
        this.authProvider = authProvider;
        this.endpointsProvider = endpointsProvider;
    }

    @Override
    public AccountService get() {
        // Both values are cast from raw providers, so a provider of the wrong type throws
        // ClassCastException.
        return provideConfig(module, (AuthClient) authProvider.get(), (AuthEndpoints) endpointsProvider.get());
    }

    public static ConfigFactory create(AppModule module, javax.inject.Provider authProvider, javax.inject.Provider endpointsProvider) {
        return new ConfigFactory(module, authProvider, endpointsProvider);
    }

    public static AccountService provideConfig(AppModule instance, AuthClient client, AuthEndpoints endpoints) {
        return dagger.internal.Preconditions.checkNotNull(instance.createConfig(client, endpoints), "Cannot return null from a non-@Nullable @Provides method");
    }
}
