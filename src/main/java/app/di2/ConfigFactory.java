/*
 * Exposes AppModule.newModuleBinding as a javax.inject Provider of ModuleKeyListPresenter. get()
 * forwards to the static provideConfig, which calls the module on each request and throws
 * NullPointerException if it returns null.
 */
package app.di2;

import app.notifier.ModuleKeyListPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigFactory implements Provider {
    private final AppModule module;

    public ConfigFactory(AppModule module) {
        this.module = module;
    }

    public static ConfigFactory create(AppModule module) {
        return new ConfigFactory(module);
    }

    public static ModuleKeyListPresenter provideConfig(AppModule module) {
        return (ModuleKeyListPresenter) Preconditions.checkNotNull(module.newModuleBinding(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ModuleKeyListPresenter get() {
        return provideConfig(this.module);
    }
}
