/*
 * A javax.inject.Provider that builds a MessageStore from a MessageModule, pulling the HTTP client
 * and Context from two raw providers. get resolves both providers on every call and delegates to
 * provideStore, which calls MessageModule.createStore and checks that the result is not null.
 */
package com.dordatix.android.marketingmessaging;

import android.content.Context;

import app.http2.HttpClient2;

import injection.Preconditions;

public final class MessageStoreProvider implements javax.inject.Provider {
  private final MessageModule module;

  private final javax.inject.Provider httpClientProvider;

  private final javax.inject.Provider contextProvider;

  public MessageStoreProvider(
      MessageModule module, javax.inject.Provider httpClientProvider, javax.inject.Provider contextProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MessageStore get() {
    // Each call yields a new store, and with MessageModule that store rereads the cache file in
    // its constructor; a provider returning another type fails here with a ClassCastException.
    return provideStore(module, (HttpClient2) httpClientProvider.get(), (Context) contextProvider.get());
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MessageStoreProvider create(
      MessageModule module,
      javax.inject.Provider httpClientProvider,
      javax.inject.Provider contextProvider) {
    return new MessageStoreProvider(module, httpClientProvider, contextProvider);
  }

  public static MessageStore provideStore(
      MessageModule instance, HttpClient2 client, Context context) {
    return (MessageStore) Preconditions.checkNotNull(
        instance.createStore(client, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
