/*
 * Wraps AppModule.newRoomBinding as a Provider of RoomValueDispatcher, which SessionFactory reads
 * through dependencyC. Each get() goes through provideStore, which calls the module anew and
 * rejects null with NullPointerException.
 */
package app.di2;

import app.notifier.RoomValueDispatcher;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StoreFactory implements Provider {
    private final AppModule module;

    public StoreFactory(AppModule module) {
        this.module = module;
    }

    public static StoreFactory create(AppModule module) {
        return new StoreFactory(module);
    }

    public static RoomValueDispatcher provideStore(AppModule module) {
        return (RoomValueDispatcher) Preconditions.checkNotNull(module.newRoomBinding(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RoomValueDispatcher get() {
        return provideStore(this.module);
    }
}
