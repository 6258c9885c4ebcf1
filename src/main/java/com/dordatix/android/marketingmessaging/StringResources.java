package com.dordatix.android.marketingmessaging;

/**
 * clientNameStringId supplies the client name for each ClientAutoLoginRequest.
 */
public abstract class StringResources {
    public static int clientNameStringId = R.string.clientNameStringId;
}
