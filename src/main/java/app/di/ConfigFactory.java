package app.di;

import app.oauth.AccountService;
import app.oauth.AuthClient;
import app.oauth.AuthEndpoints;

/**
 * Provider of the AccountService. get() resolves an AuthClient and endpoints, and the token
 * storage the endpoints return at that point is fixed into the new AuthSession.
 */
public final class ConfigFactory implements l4.a_2 {
    private final AppModule module;

    private final l4.a_2 authProvider;

    private final l4.a_2 endpointsProvider;

    public ConfigFactory(AppModule module, l4.a_2 authProvider, l4.a_2 endpointsProvider) {
        this.module = module;
        this.authProvider = authProvider;
        this.endpointsProvider = endpointsProvider;
    }

    @Override
    public AccountService get() {
        return provideConfig(module, (AuthClient) authProvider.get(), (AuthEndpoints) endpointsProvider.get());
    }

    public static ConfigFactory create(AppModule module, l4.a_2 authProvider, l4.a_2 endpointsProvider) {
        return new ConfigFactory(module, authProvider, endpointsProvider);
    }

    public static AccountService provideConfig(AppModule instance, AuthClient client, AuthEndpoints endpoints) {
        return k4.c_2.c(instance.createConfig(client, endpoints), "Cannot return null from a non-@Nullable @Provides method");
    }
}
