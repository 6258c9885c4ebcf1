/*
 * Assembles a MapPresenter, the presenter ClientFactory consumes, from seven notifier parts passed
 * to AppModule.buildNotifier. Each part comes from an untyped Provider field and is cast in get(),
 * so a miswired Provider fails with ClassCastException only when get() runs. The no-argument
 * factories in this package produce six of those types: SettingsFactory, StoreFactory,
 * ListenerFactory, ResolverFactory, ConfigFactory and ProviderFactory.
 */
package app.di2;

import app.notifier.ListPresenter;
import app.notifier.MapPresenter;
import app.notifier.ModuleKeyListPresenter;
import app.notifier.RoomListDispatcher;
import app.notifier.RoomValueDispatcher;
import app.notifier.ScenarioDispatcher;
import app.notifier.StringListDispatcher;
import app.notifier.StringListPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionFactory implements Provider {
    private final AppModule module;
    /**
     * The letters map to types in order: B is StringListPresenter, C is RoomValueDispatcher, D is
     * StringListDispatcher, E is ScenarioDispatcher, F is ModuleKeyListPresenter, G is
     * RoomListDispatcher and H is ListPresenter.
     */
    private final Provider dependencyB;
    private final Provider dependencyC;
    private final Provider dependencyD;
    private final Provider dependencyE;
    private final Provider dependencyF;
    private final Provider dependencyG;
    private final Provider dependencyH;

    public SessionFactory(AppModule module, Provider dependencyB, Provider dependencyC, Provider dependencyD, Provider dependencyE, Provider dependencyF, Provider dependencyG, Provider dependencyH) {
        this.module = module;
        this.dependencyB = dependencyB;
        this.dependencyC = dependencyC;
        this.dependencyD = dependencyD;
        this.dependencyE = dependencyE;
        this.dependencyF = dependencyF;
        this.dependencyG = dependencyG;
        this.dependencyH = dependencyH;
    }

    public static SessionFactory create(AppModule module, Provider dependencyB, Provider dependencyC, Provider dependencyD, Provider dependencyE, Provider dependencyF, Provider dependencyG, Provider dependencyH) {
        return new SessionFactory(module, dependencyB, dependencyC, dependencyD, dependencyE, dependencyF, dependencyG, dependencyH);
    }

    /**
     * Parameter names do not describe their types; only their positions must match the argument
     * order of buildNotifier.
     */
    public static MapPresenter provideSession(AppModule module, StringListPresenter settings, RoomValueDispatcher changeListener, StringListDispatcher horizontalWrapperListener, ScenarioDispatcher linearLayoutResolver, ModuleKeyListPresenter deviceBuilder, RoomListDispatcher roomProvider, ListPresenter verticalWrapperConfig) {
        return (MapPresenter) Preconditions.checkNotNull(module.buildNotifier(settings, changeListener, horizontalWrapperListener, linearLayoutResolver, deviceBuilder, roomProvider, verticalWrapperConfig), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MapPresenter get() {
        // The seven providers are resolved left to right, from B to H, on every call with nothing
        // cached. A null notifier from the module throws NullPointerException.
        return provideSession(this.module, (StringListPresenter) this.dependencyB.get(), (RoomValueDispatcher) this.dependencyC.get(), (StringListDispatcher) this.dependencyD.get(), (ScenarioDispatcher) this.dependencyE.get(), (ModuleKeyListPresenter) this.dependencyF.get(), (RoomListDispatcher) this.dependencyG.get(), (ListPresenter) this.dependencyH.get());
    }
}
