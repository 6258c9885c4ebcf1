/*
 * Calls the presenter makes to drive the details screen: show a message, toggle loading, open
 * auto-login for a URI and launch a chooser.
 */
package com.dordatix.android.marketingmessaging;

import android.content.Intent;
import android.net.Uri;

public interface MessageDetailsView {
    void showMessage(MarketingMessage marketingMessage);

    void setLoading(boolean loading);

    void openAutoLogin(Uri uri);

    void startChooser(Intent intent, String s);

}
