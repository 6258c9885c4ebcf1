/*
 * Wraps AppModule.newRoomKeyBinding as a Provider of RoomListDispatcher, the type SessionFactory
 * reads through dependencyG. get() calls the static provideProvider, which queries the module each
 * time and throws NullPointerException on null.
 */
package app.di2;

import app.notifier.RoomListDispatcher;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProviderFactory implements Provider {
    private final AppModule module;

    public ProviderFactory(AppModule module) {
        this.module = module;
    }

    public static ProviderFactory create(AppModule module) {
        return new ProviderFactory(module);
    }

    public static RoomListDispatcher provideProvider(AppModule module) {
        return (RoomListDispatcher) Preconditions.checkNotNull(module.newRoomKeyBinding(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RoomListDispatcher get() {
        return provideProvider(this.module);
    }
}
