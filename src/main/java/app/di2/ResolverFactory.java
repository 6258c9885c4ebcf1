/*
 * Wraps AppModule.newScenarioKeyBinding as a Provider of ScenarioDispatcher, the type
 * SessionFactory reads through dependencyE. get() calls the static provideResolver, which asks the
 * module anew and throws NullPointerException on null.
 */
package app.di2;

import app.notifier.ScenarioDispatcher;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResolverFactory implements Provider {
    private final AppModule module;

    public ResolverFactory(AppModule module) {
        this.module = module;
    }

    public static ResolverFactory create(AppModule module) {
        return new ResolverFactory(module);
    }

    public static ScenarioDispatcher provideResolver(AppModule module) {
        return (ScenarioDispatcher) Preconditions.checkNotNull(module.newScenarioKeyBinding(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ScenarioDispatcher get() {
        return provideResolver(this.module);
    }
}
