/*
 * Turns an EventAction into a StatusRegistry: get() first pulls the EventAction from its raw
 * Provider and casts it, then passes it with the module to provideHelper.
 */
package app.di2;

import app.registry.StatusRegistry;
import app.notifier.EventAction;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a StatusRegistry from module.buildStatusRegistry, fed by an EventAction provider.
 */
public final class HelperFactory implements Provider {
    private final AppModule module;
    private final Provider eventActionProvider;

    public HelperFactory(AppModule module, Provider eventActionProvider) {
        this.module = module;
        this.eventActionProvider = eventActionProvider;
    }

    public static HelperFactory create(AppModule module, Provider eventActionProvider) {
        return new HelperFactory(module, eventActionProvider);
    }

    public static StatusRegistry provideHelper(AppModule module, EventAction dispatcher) {
        return (StatusRegistry) Preconditions.checkNotNull(module.buildStatusRegistry(dispatcher), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public StatusRegistry get() {
        // Nothing is stored between calls, so each get() queries the EventAction provider again. A
        // wrong type fails the cast with ClassCastException, and a null registry from the module
        // throws NullPointerException.
        return provideHelper(this.module, (EventAction) this.eventActionProvider.get());
    }
}
