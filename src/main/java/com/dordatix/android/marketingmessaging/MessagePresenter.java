/*
 * Presenter contract for the details screen: attach and detach a view, load a campaign by id, and
 * react to a message being viewed or its action clicked.
 */
package com.dordatix.android.marketingmessaging;

public interface MessagePresenter {

    void attachView(MessageDetailsView view);

    void detachView(MessageDetailsView view);

    void loadCampaign(int id);

    void onActionClicked(MarketingMessage marketingMessage);

    void onMessageViewed(MarketingMessage marketingMessage);
}
