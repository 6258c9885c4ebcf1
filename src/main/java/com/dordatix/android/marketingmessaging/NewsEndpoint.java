/*
 * Each constant stores its campaign service address as text and builds a new URL from it on every
 * getUrl call.
 */
package com.dordatix.android.marketingmessaging;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Campaign service of the production and pre-production environments.
 */
enum NewsEndpoint implements UrlProvider {
    PROD("https://news.vendor.example/api/campaigns/"),
    PRE_PROD("https://news-preprod.vendor.example/api/campaigns/");

    private final String url;

    NewsEndpoint(String url) {
        this.url = url;
    }

    @Override
    public URL getUrl() {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            // Both addresses are well formed, so this is reached only if one is edited into an
            // invalid URL.
            throw new IllegalStateException(e);
        }
    }
}
