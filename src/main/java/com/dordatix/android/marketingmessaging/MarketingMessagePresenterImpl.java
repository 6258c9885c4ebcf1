/*
 * Drives a message-details screen: it loads one campaign's message from a message store, reacts to
 * the action button, and marks messages seen. loadCampaign registers a one-shot store listener and
 * then asks the store to refresh; that listener unregisters itself on its first change and shows
 * the matching message. attachView must come before loadCampaign, because loadCampaign calls the
 * view without a null check. detachView clears the view and unregisters the pending listeners from
 * the store.
 */
package com.dordatix.android.marketingmessaging;

import android.content.Intent;
import android.net.Uri;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

public class MarketingMessagePresenterImpl implements MessagePresenter {

    private final MessageStore repository;
    /**
     * Listeners added by loadCampaign that have not fired yet; detachView walks this list to
     * unregister them from the store.
     */
    private final ArrayList<MessageStore.Listener> pendingListeners;
    private MessageDetailsView view;

    public MarketingMessagePresenterImpl(final MessageStore messageStore) {
        repository = messageStore;
        pendingListeners = new ArrayList<>();
    }

    @Override
    public void onActionClicked(MarketingMessage message) {
        final MarketingCampaign campaign = message.campaign;
        final ActionButtonType actionButtonType = campaign.inappDetailsButtonType;
        // GO_TO_URL opens the button's web URL through the view's auto-login; nothing happens when
        // either the URL or the view is missing.
        if(actionButtonType == ActionButtonType.GO_TO_URL) {
            final URL url = campaign.inappDetailsButtonWebUrl;
            if (view != null && url != null) {
                view.openAutoLogin(Uri.parse(url.toString()));
            }
        } else if(actionButtonType == ActionButtonType.SHARE_TEXT){
            final Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message.campaign.inappDetailsButtonSharedText);
            shareIntent.setType("text/plain");
            if (view != null) {
                view.startChooser(shareIntent, message.campaign.inappDetailsButtonTitle);
            }
        }

    }

    @Override
    public void detachView(MessageDetailsView detachedView) {
        view = null;
        for(MessageStore.Listener listener : pendingListeners) {
            repository.removeListener(listener);
        }
    }
    
    @Override
    public void loadCampaign(final int campaignId) {
        view.setLoading(true);
        MessageStore.Listener listener = new MessageStore.Listener() {
            @Override
            public void onMessagesChanged(List<MarketingMessage> messages) {
                // Removed from the store and from pendingListeners before anything else, so this
                // listener handles a single change notification per loadCampaign call.
                repository.removeListener(this);
                pendingListeners.remove(this);
                if (view != null) {
                    for(MarketingMessage message : messages) {
                        // The first message whose campaign identifier equals campaignId wins; for
                        // identifiers 4, 7, 7 and campaignId 7, the second message is shown.
                        if (message.campaign.identifier == campaignId) {
                            view.showMessage(message);
                            view.setLoading(false);
                            return;
                        }
                    }
                    // Reached only when no message in the list matches campaignId.
                    Logger2.log("Failed to retrieve the message for the given campaign id %s", campaignId);
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {}
        };
        // Registered before refresh, so a change reported by refresh is not missed.
        pendingListeners.add(listener);
        repository.addListener(listener);
        repository.refresh();
    }

    @Override
    public void onMessageViewed(MarketingMessage message) {
        // Delegates to the store with the seen flag set to true.
        repository.markSeen(message, true);
    }

    @Override
    public void attachView(MessageDetailsView view) {
        this.view = view;
    }
}
