package com.dordatix.base.kit.webview;

import presenter.ChanBase;

public abstract class WebviewPresenterBinder {
    public static void setPresenter(WebviewActivity activity, ChanBase presenter) {
        activity.presenter = presenter;
    }
}
