/*
 * Assigns the presenter into the activity's protected field, which onCreate and later callbacks
 * read.
 */
package com.dordatix.base.kit.webview;

import app.webview.WebviewPresenter;

public abstract class WebviewPresenterBinder {
    public static void setPresenter(WebviewActivity activity, WebviewPresenter presenter) {
        activity.presenter = presenter;
    }
}
