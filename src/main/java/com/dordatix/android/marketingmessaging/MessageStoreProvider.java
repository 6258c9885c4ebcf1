package com.dordatix.android.marketingmessaging;

import android.content.Context;

import app.http2.HttpClient2;

import injection.Preconditions;

/**
 * Builds a new store from the client and context providers on every get(); nothing is cached here.
 */
public final class MessageStoreProvider implements l4.a_2 {
  private final MessageModule module;

  private final l4.a_2 httpClientProvider;

  private final l4.a_2 contextProvider;

  public MessageStoreProvider(
      MessageModule module, l4.a_2 httpClientProvider, l4.a_2 contextProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MessageStore get() {
    return provideStore(module, (HttpClient2) httpClientProvider.get(), (Context) contextProvider.get());
  }

  public static MessageStoreProvider create(
      MessageModule module,
      l4.a_2 httpClientProvider,
      l4.a_2 contextProvider) {
    return new MessageStoreProvider(module, httpClientProvider, contextProvider);
  }

  /**
   * A null store from the module fails here with the message below.
   */
  public static MessageStore provideStore(
      MessageModule instance, HttpClient2 client, Context context) {
    return (MessageStore) Preconditions.checkNotNull(
        instance.createStore(client, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
