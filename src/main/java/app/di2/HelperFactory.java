package app.di2;

import app.registry.StatusRegistry;
import app.notifier.EventAction;
import injection.c_2;
import l4.a_2;

/**
 * Supplies a StatusRegistry from module.buildStatusRegistry, fed by an EventAction provider.
 */
public final class HelperFactory implements a_2 {
    private final AppModule module;
    private final a_2 eventActionProvider;

    public HelperFactory(AppModule module, a_2 eventActionProvider) {
        this.module = module;
        this.eventActionProvider = eventActionProvider;
    }

    public static HelperFactory create(AppModule module, a_2 eventActionProvider) {
        return new HelperFactory(module, eventActionProvider);
    }

    public static StatusRegistry provideHelper(AppModule module, EventAction dispatcher) {
        return (StatusRegistry) c_2.c(module.buildStatusRegistry(dispatcher), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public StatusRegistry get() {
        // The EventAction provider is queried on every call. The cast fails with
        // ClassCastException if it yields another type.
        return provideHelper(this.module, (EventAction) this.eventActionProvider.get());
    }
}
