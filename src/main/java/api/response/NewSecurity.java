package api.response;

import api.error.RequestErrorAdapter;

/**
 * The one reader of account errors shared by the OAuth client and the request interceptor.
 */
public final class NewSecurity extends RequestErrorAdapter {

    private static final NewSecurity INSTANCE = new NewSecurity();

    public static NewSecurity getInstance() {
        return INSTANCE;
    }
}
