package com.dordatix.android.marketingmessaging.autologin;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.dordatix.android.marketingmessaging.StringResources;

import java.nio.charset.Charset;

public class ClientAutoLoginRequest extends AutoLoginRequest {
    public ClientAutoLoginRequest(Context context, Uri clickthrough) {
        super(clickthrough.toString(), context.getString(StringResources.clientNameStringId), "ntma_client_my");
    }

    @Override
    public Uri getLoginUri() {
        // URL-safe Base64 of the UTF-8 click-through URL, substituted into urlFormat. NO_WRAP
        // keeps the line break out; the '=' padding is kept.
        final String base64URL = Base64.encodeToString(url.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
        return Uri.parse(String.format(urlFormat, base64URL));
    }
}
