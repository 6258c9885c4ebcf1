/*
 * Supplies a ListPresenter as a javax.inject.Provider by calling AppModule.newSettings on every
 * get, so each call yields a new instance, and checkNotNull turns a null result into a
 * NullPointerException.
 */
package app.di2;

import app.notifier.ListPresenter;

public final class ProvideSettingsFactory implements javax.inject.Provider {
  private final AppModule module;

  public ProvideSettingsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ListPresenter get() {
    return newSettings(module);
  }

  public static ProvideSettingsFactory create(AppModule module) {
    return new ProvideSettingsFactory(module);
  }

  public static ListPresenter newSettings(AppModule module) {
    return (ListPresenter) dagger.internal.Preconditions.checkNotNull(
        module.newSettings(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
