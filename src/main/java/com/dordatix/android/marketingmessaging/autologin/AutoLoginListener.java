/*
 * Contract for running an auto-login request and reporting progress to one registered callback.
 */
package com.dordatix.android.marketingmessaging.autologin;

public interface AutoLoginListener {

    void setCallback(AutoLoginCallback callback);

    void removeCallback(AutoLoginCallback callback);

    void login(AutoLoginRequest request);
}
