/*
 * Provider-style helper that asks MessageModule for a presenter over the given store and passes
 * the result through Preconditions.checkNotNull with a message that null is not allowed.
 */
package com.dordatix.android.marketingmessaging;

import injection.Preconditions;

public abstract class MessagePresenterModule implements javax.inject.Provider {

    public static MessagePresenter providePresenter(MessageModule messageModule, MessageStore store) {
        return (MessagePresenter) Preconditions.checkNotNull(
                messageModule.createPresenter(store),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
