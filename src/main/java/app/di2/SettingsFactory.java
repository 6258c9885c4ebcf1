package app.di2;

import app.notifier.StringListPresenter;
import injection.c_2;
import l4.a_2;

/**
 * Has no dependency besides the module; every get() asks module.newHomeRoomBinding() for a
 * StringListPresenter.
 */
public final class SettingsFactory implements a_2 {
    private final AppModule module;

    public SettingsFactory(AppModule module) {
        this.module = module;
    }

    public static SettingsFactory create(AppModule module) {
        return new SettingsFactory(module);
    }

    public static StringListPresenter provideSettings(AppModule module) {
        return (StringListPresenter) c_2.c(module.newHomeRoomBinding(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public StringListPresenter get() {
        return provideSettings(this.module);
    }
}
