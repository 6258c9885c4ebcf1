/*
 * Provider that builds a SessionData from a Data and a Recorder taken from its two providers on
 * every get(). AppModule.createSessionData makes the Data the primary and the Recorder the
 * secondary of a new SessionData, and checkNotNull rejects a null result with
 * NullPointerException.
 */
package app.di;

import app.data.Data;
import app.data.Recorder;
import app.data.SessionData;

public final class SessionFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider primaryProvider;

  private final javax.inject.Provider secondaryProvider;

  public SessionFactory(AppModule module, javax.inject.Provider primaryProvider, javax.inject.Provider secondaryProvider) {
    this.module = module;
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
  }

  @Override
  public SessionData get() {
    // Both values are cast from raw providers, so a wrong type throws ClassCastException.
    return provideSession(module, (Data) primaryProvider.get(), (Recorder) secondaryProvider.get());
  }

  public static SessionFactory create(AppModule module, javax.inject.Provider primaryProvider, javax.inject.Provider secondaryProvider) {
    return new SessionFactory(module, primaryProvider, secondaryProvider);
  }

  public static SessionData provideSession(AppModule instance, Data primaryCache, Recorder configCache) {
    return dagger.internal.Preconditions.checkNotNull(instance.createSessionData(primaryCache, configCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
