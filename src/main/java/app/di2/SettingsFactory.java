/*
 * Wraps AppModule.newHomeRoomBinding as a Provider of StringListPresenter, the type SessionFactory
 * reads through dependencyB. get() calls the static provideSettings, which asks the module on
 * every request and throws NullPointerException on null.
 */
package app.di2;

import app.notifier.StringListPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsFactory implements Provider {
    private final AppModule module;

    public SettingsFactory(AppModule module) {
        this.module = module;
    }

    public static SettingsFactory create(AppModule module) {
        return new SettingsFactory(module);
    }

    public static StringListPresenter provideSettings(AppModule module) {
        return (StringListPresenter) Preconditions.checkNotNull(module.newHomeRoomBinding(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public StringListPresenter get() {
        return provideSettings(this.module);
    }
}
