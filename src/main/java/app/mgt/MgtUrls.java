/*
 * Builds management service URLs by appending a fixed path to the base URL given at construction,
 * with no slash added or trimmed.
 */
package app.mgt;

import app.signup.MgtUrlProvider;

/**
 * Management URLs under one base URL.
 */
public class MgtUrls implements MgtUrlProvider {
    private final String baseUrl;

    public MgtUrls(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getSignUpUrl() {
        return baseUrl + "/signup";
    }
}
