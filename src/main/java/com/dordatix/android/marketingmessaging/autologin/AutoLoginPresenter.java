/*
 * Resolves an auto-login URL through the account service and reports it to one AutoLoginCallback
 * on the main thread. login resets the state, shows loading, starts the service call and schedules
 * a one-second minimum delay. The resolved URL is delivered once both the URL has arrived and the
 * delay has passed, and whichever comes second triggers deliverResult. On a service error the
 * callback instead gets the request's original URI. removeCallback drops the callback and the
 * posted tasks, so nothing is delivered after the dialog stops.
 */
package com.dordatix.android.marketingmessaging.autologin;

import app.oauth.AccountService;
import app.oauth.ResultCallback;

import api.error.RequestError;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import logging.Logger2;

public class AutoLoginPresenter implements AutoLoginListener {

    private final AccountService service;
    /**
     * Bound to the main looper, so delivery and fallback run on the main thread whatever thread
     * the service calls back on.
     */
    private final Handler handler;

    private AutoLoginCallback listener;
    private AutoLoginRequest request;
    private boolean delayElapsed;
    private String url;
    private ResultCallback<String> callback;
    private Runnable deliverRunnable;
    
    AutoLoginPresenter(Context context, final AccountService service) {
        this.service = service;
        handler = new Handler(Looper.getMainLooper());
        callback = new ResultCallback<String>() {


            @Override
            public boolean onError(RequestError error, boolean postpone) {
                return fallbackOnError();
            }

            public void handleUrl(String data) {
                onUrlResolved(data);
            }

            @Override
            public void onSuccess(String data) {
                handleUrl(data);
            }
        };

        deliverRunnable = this::deliverResult;
    }

    private void postDeliver() {
        // Removing before posting keeps at most one delivery queued when the URL and the delay
        // arrive close together.
        handler.removeCallbacks(deliverRunnable);
        handler.post(deliverRunnable);
    }

    private void onUrlResolved(String data) {
        url = data;
        postDeliver();
    }

    private boolean fallbackOnError() {
        // The fallback is posted to the main handler, and the true returned here becomes onError's
        // result to the service.
        handler.post(this::useOriginalUrl);
        return true;
    }

    private void useOriginalUrl() {
        if (listener != null) {
            Logger2.log("Autologin fail, besteffor strategy applied, fallback on original URL");
            listener.setLoading(false);
            listener.onLoginComplete(request.getOriginalUri());
        }
    }

    // the resolved url is only delivered once the minimum delay has elapsed
    private void deliverResult() {
        // Example: the URL arrives at 300 ms and this check fails because the delay has not
        // elapsed; at 1000 ms onDelayElapsed posts again and the URL is delivered. If the URL
        // arrives at 1500 ms instead, the flag is already set, so that post delivers.
        if (listener != null && url != null && delayElapsed) {
            listener.setLoading(false);
            listener.onLoginComplete(Uri.parse(url));
        }
    }

    private void onDelayElapsed() {
        delayElapsed = true;
        postDeliver();
    }

    private Runnable createTimeoutTask() {
        return this::onDelayElapsed;
    }

    @Override
    public void removeCallback(AutoLoginCallback listener) {
        if (this.listener == listener) {
            this.listener = null;
            // Runs only when the given callback is the current one; the null token clears every
            // callback and message on this handler, including the pending delay.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void login(AutoLoginRequest request) {
        this.request = request;
        // Reset so a URL or an elapsed delay left from a previous login cannot complete this one
        // early.
        url = null;
        delayElapsed = false;
        // Requires setCallback first, because the listener is dereferenced without a null check.
        listener.setLoading(true);
        service.resolveUrl(this.request.getLoginUri().toString(), this.request.getClientName(), callback);
        // Starts the one-second minimum before a resolved URL may be delivered; the error fallback
        // does not wait for it.
        handler.postDelayed(createTimeoutTask(), 1000);
    }

    @Override
    public void setCallback(AutoLoginCallback listener) {
        this.listener = listener;
    }
}
