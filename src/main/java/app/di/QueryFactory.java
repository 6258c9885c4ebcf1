/*
 * Provider that takes a Data from its provider on each get() and has AppModule.createQuery
 * register it under "home" in a new QueryBuilder, along with list adapters for scenario ids and
 * device types; a null result fails checkNotNull with NullPointerException.
 */
package app.di;

import app.data.Data;
import app.query.QueryBuilder;

public final class QueryFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider primaryProvider;

  public QueryFactory(AppModule module, javax.inject.Provider primaryProvider) {
    this.module = module;
    this.primaryProvider = primaryProvider;
  }

  @Override
  public QueryBuilder get() {
    return provideQuery(module, (Data) primaryProvider.get());
  }

  public static QueryFactory create(AppModule module, javax.inject.Provider primaryProvider) {
    return new QueryFactory(module, primaryProvider);
  }

  public static QueryBuilder provideQuery(AppModule instance, Data data) {
    return dagger.internal.Preconditions.checkNotNull(instance.createQuery(data), "Cannot return null from a non-@Nullable @Provides method");
  }
}
