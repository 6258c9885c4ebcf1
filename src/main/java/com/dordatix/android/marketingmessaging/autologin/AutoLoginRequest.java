package com.dordatix.android.marketingmessaging.autologin;

import android.net.Uri;

/**
 * A click-through address to open signed in. The login address is the auto-login entry of the
 * click-through's own site for the target client, carrying the click-through in its one %s.
 */
public abstract class AutoLoginRequest {
    protected final String url;
    protected final String urlFormat;
    private final String clientName;

    public AutoLoginRequest(String url, String clientName, String targetClientId) {
        this.url = url;
        this.clientName = clientName;
        Uri uri = Uri.parse(url);
        this.urlFormat = (uri.getScheme() + "://" + uri.getEncodedAuthority() + "/autologin?client_id="
                + Uri.encode(targetClientId)).replace("%", "%%") + "&url=%s";
    }

    public Uri getLoginUri() {
        return Uri.parse(String.format(urlFormat, Uri.encode(url)));
    }

    public Uri getOriginalUri() {
        return Uri.parse(url);
    }

    public String getClientName() {
        return clientName;
    }
}
