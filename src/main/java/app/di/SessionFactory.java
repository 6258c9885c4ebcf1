package app.di;

import app.data.Data;
import app.data.Recorder;
import app.data.SessionData;

/**
 * Provider of SessionData. The primary provider must yield Data and the secondary a Recorder,
 * because get() casts both before the module combines them.
 */
public final class SessionFactory implements l4.a_2 {
  private final AppModule module;

  private final l4.a_2 primaryProvider;

  private final l4.a_2 secondaryProvider;

  public SessionFactory(AppModule module, l4.a_2 primaryProvider, l4.a_2 secondaryProvider) {
    this.module = module;
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
  }

  @Override
  public SessionData get() {
    return provideSession(module, (Data) primaryProvider.get(), (Recorder) secondaryProvider.get());
  }

  public static SessionFactory create(AppModule module, l4.a_2 primaryProvider, l4.a_2 secondaryProvider) {
    return new SessionFactory(module, primaryProvider, secondaryProvider);
  }

  public static SessionData provideSession(AppModule instance, Data primaryCache, Recorder configCache) {
    return k4.c_2.c(instance.createSessionData(primaryCache, configCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
