package com.dordatix.android.marketingmessaging;

import java.net.URL;

/**
 * Base address of the campaign service; the fetcher adds its query to it.
 */
interface UrlProvider {
    URL getUrl();
}
