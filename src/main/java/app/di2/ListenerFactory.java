/*
 * Wraps AppModule.newHomeScenarioBinding as a Provider of StringListDispatcher, the type
 * SessionFactory reads through dependencyD. Each get() goes through the static provideListener,
 * which calls the module anew and rejects null with NullPointerException.
 */
package app.di2;

import app.notifier.StringListDispatcher;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ListenerFactory implements Provider {
    private final AppModule module;

    public ListenerFactory(AppModule module) {
        this.module = module;
    }

    public static ListenerFactory create(AppModule module) {
        return new ListenerFactory(module);
    }

    public static StringListDispatcher provideListener(AppModule module) {
        return (StringListDispatcher) Preconditions.checkNotNull(module.newHomeScenarioBinding(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public StringListDispatcher get() {
        return provideListener(this.module);
    }
}
