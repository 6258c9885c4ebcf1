/*
 * Factory methods for the store and presenter; the store is built with no account service and the
 * production endpoint, so fetches carry no Authorization header.
 */
package com.dordatix.android.marketingmessaging;

import android.content.Context;

import app.http2.HttpClient2;

public class MessageModule {

    public MessageStore createStore(HttpClient2 client, Context context) {
        return new CachedMessageStore(client, null, context, false);
    }

    public MessagePresenter createPresenter(MessageStore store) {
        return new MarketingMessagePresenterImpl(store);
    }

}
