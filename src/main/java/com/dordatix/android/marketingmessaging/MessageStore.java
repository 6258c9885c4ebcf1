/*
 * Contract for a source of marketing messages: read the list and its flags, refresh from a remote
 * source, mark messages seen, and subscribe to changes.
 */
package com.dordatix.android.marketingmessaging;

import java.util.ArrayList;
import java.util.List;

public interface MessageStore {

    interface Listener {
        void onMessagesChanged(List<MarketingMessage> messages);

        /**
         * CachedMessageStore passes its unread state here, not a loading state.
         */
        void onLoadingChanged(boolean loading);
    }

    boolean hasMessages();

    ArrayList<MarketingMessage> getMessages();

    void addListener(Listener listener);

    void refresh();

    void removeListener(Listener listener);

    boolean hasUnread();

    void markSeen(MarketingMessage message, boolean seen);
}
