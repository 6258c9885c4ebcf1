/*
 * Exposes AppModule.newConfigBinding as a Provider of EventAction. Both get() and the static
 * provideConverter reach the module on every call and fail with NullPointerException when it
 * yields null. HelperFactory consumes an EventAction.
 */
package app.di2;

import app.notifier.EventAction;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConverterFactory implements Provider {
    private final AppModule module;

    public ConverterFactory(AppModule module) {
        this.module = module;
    }

    public static ConverterFactory create(AppModule module) {
        return new ConverterFactory(module);
    }

    public static EventAction provideConverter(AppModule module) {
        return (EventAction) Preconditions.checkNotNull(module.newConfigBinding(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public EventAction get() {
        return provideConverter(this.module);
    }
}
