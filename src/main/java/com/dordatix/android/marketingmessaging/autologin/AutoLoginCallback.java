/*
 * Receives loading-state changes and the final URL from an auto-login run.
 */
package com.dordatix.android.marketingmessaging.autologin;

import android.net.Uri;

public interface AutoLoginCallback {

    void setLoading(boolean isLoading);

    void onLoginComplete(Uri url);
}
