/*
 * Adapts AppModule.newContext to a javax.inject Provider of StringValueAction: get() passes the
 * held module to the static provideAdapter, which asks the module anew on each call and turns a
 * null result into a NullPointerException.
 */
package app.di2;

import app.notifier.StringValueAction;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AdapterFactory implements Provider {
    private final AppModule module;

    public AdapterFactory(AppModule module) {
        this.module = module;
    }

    public static AdapterFactory create(AppModule module) {
        return new AdapterFactory(module);
    }

    public static StringValueAction provideAdapter(AppModule module) {
        return (StringValueAction) Preconditions.checkNotNull(module.newContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public StringValueAction get() {
        return provideAdapter(this.module);
    }
}
