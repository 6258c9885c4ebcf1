/*
 * Title-less dialog that shows a loading view while an AutoLoginListener resolves a login URL for
 * an AutoLoginRequest. onStart registers its callback with the presenter and starts the login, and
 * onStop unregisters it. The callback shows or hides the view as loading changes. On completion it
 * passes the URL to the ResultListener only while started, then always dismisses the dialog.
 */
package com.dordatix.android.marketingmessaging.autologin;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.Window;

public class AutoLoginDialog extends Dialog {

    public interface ResultListener {

        void onResult(Uri uri);
    }

    private final AutoLoginRequest request;
    private final AutoLoginView view;
    protected AutoLoginListener presenter;
    private final AutoLoginCallback callback;
    /**
     * True between onStart and onStop, and also overwritten on each window focus change, so it is
     * false whenever the dialog lacks focus.
     */
    private boolean started;
    private ResultListener listener;

    public AutoLoginDialog(Context context, AutoLoginListener controller, Uri clickThrough) {
        // Wraps the click-through URI in a ClientAutoLoginRequest and defers to the request-based
        // constructor.
        this(context, controller, new ClientAutoLoginRequest(context, clickThrough));
    }

    /**
     * Returns this so it can be chained after construction; while no listener is set, completed
     * results are dropped but the dialog still dismisses.
     */
    public AutoLoginDialog setListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // The callback must be set before login, because AutoLoginPresenter.login calls setLoading
        // on it straight away.
        presenter.setCallback(callback);
        presenter.login(request);
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        // For AutoLoginPresenter this also cancels its posted delay and delivery tasks, so no
        // result arrives after stop.
        presenter.removeCallback(callback);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        started = hasFocus; // true if the dialog is focused, otherwise false
    }

    public AutoLoginDialog(Context context, AutoLoginListener controller, AutoLoginRequest request) {
        super(context);
        this.request = request;
        view = new AutoLoginView(context);
        this.presenter = controller;
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        callback = new AutoLoginCallback() {
            @Override
            public void setLoading(boolean isLoading) {
                // INVISIBLE rather than GONE keeps the view's space in the layout while it is
                // hidden.
                view.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onLoginComplete(Uri url) {
                // the result is only delivered while the dialog is started and focused
                if (listener != null && started) {
                    listener.onResult(url);
                }
                dismiss();
            }
        };
    }
}
