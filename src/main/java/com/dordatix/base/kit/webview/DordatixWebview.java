/*
 * Hosts a web page and turns its navigation requests into calls on a host listener. The page sends
 * commands by navigating to "js-frame:" URLs, and shouldOverrideUrlLoading routes those to
 * handleJsCallback, which splits them into colon-separated segments and dispatches each known
 * command. The view also keeps a stack of page titles for back navigation and a pending back URL
 * set by forceBack, counts token refresh attempts, and wipes itself after a load error. A listener
 * must be set with setWebViewListener before initWebview and loadPage, since every callback
 * dereferences it without a null check.
 */
package com.dordatix.base.kit.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import logging.Logger;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class DordatixWebview extends WebView {

    /**
     * Callbacks the view uses to hand page events and page commands to its host; none of them is
     * guarded against a null listener.
     */
    interface WebviewListener {

        void refreshToken();

        void onWifiChangeNeeded(String deviceId);

        void onShareText(String text);

        void onExit();

        void onPageLoaded();

        void openEmail(String url);

        void onTitleChanged(String title);

        void onLogout();

        void onError(int errorCode, String description, String failingUrl);

        void openInBrowser(String url);

        void onPageLoadStarted();

        void onUserDataUpdated();
    }

    /**
     * Titles in the order setTitle received them; handleGoBack pops them as history is unwound and
     * resetWebview empties it.
     */
    private final Stack titleStack;
    /**
     * URL fragment set by the page's forceBack command; the next shouldGoBack jumps back to a
     * history entry containing it instead of one step, then clears it.
     */
    private String backUrl;
    private Handler handler;

    private WebviewListener listener;
    /**
     * Token refresh attempts left; starts at 3, is lowered by each tokenExpired and restored to 3
     * by each onPageLoaded.
     */
    private int refreshRetries;

    public DordatixWebview(Context context) {
        super(context);
        this.titleStack = new Stack();
        this.backUrl = null;
        this.refreshRetries = 3;
        initHandler();
    }

    public DordatixWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.titleStack = new Stack();
        this.backUrl = null;
        this.refreshRetries = 3;
        initHandler();
    }

    public DordatixWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.titleStack = new Stack();
        this.backUrl = null;
        this.refreshRetries = 3;
        initHandler();
    }

    private void initHandler() {
        this.handler = new Handler();
    }

    // The URL-encoded JSON argument sits two segments after the command name.
    private String decodeParam(String[] params, int iParam) throws UnsupportedEncodingException {
        return URLDecoder.decode(params[iParam + 2], "UTF-8");
    }

    /**
     * Accept-Language carries only the language code of the default locale, for example "en", and
     * Authorization is added only for a non-null token.
     */
    private Map buildHeaders(String accessToken) {
        String loc = Locale.getDefault().getLanguage();
        Map EXTRA_INTENT_PARAM = new HashMap();
        EXTRA_INTENT_PARAM.put("Accept-Language", loc);
        EXTRA_INTENT_PARAM.put("Referer", "");
        if (accessToken != null) {
            EXTRA_INTENT_PARAM.put("Authorization", "Bearer " + accessToken);
        }

        new StringBuilder().append("loc:").append(loc);
        new StringBuilder().append("headers: ").append(EXTRA_INTENT_PARAM.toString());
        return EXTRA_INTENT_PARAM;
    }

    /**
     * Yields null when the text is null, the literal "null", unparsable JSON, or lacks the key.
     */
    private String getJsonString(String urlEncoded, String key) {
        return JsonUtils.getStringOrNull(JsonUtils.parseJson(urlEncoded), key);
    }

    /**
     * Only records the target; nothing navigates until a later shouldGoBack command.
     */
    private void handleForceBack(String[] params, int iParam) {
        try {
            new StringBuilder().append("forceBackURL : ").append(getJsonString(decodeParam(params, iParam), "url"));
            this.backUrl = getJsonString(decodeParam(params, iParam), "url");
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
    }

    private void handleOpenInBrowser(String[] params, int iParam) {
        try {
            JSONObject json = JsonUtils.parseJson(decodeParam(params, iParam));
            Boolean b = JsonUtils.getBooleanOrNull(json, "exit");
            new StringBuilder().append("openInBrowserURL : ").append(getJsonString(decodeParam(params, iParam), "url"));
            String url = getJsonString(decodeParam(params, iParam), "url");
            // A true "exit" flag posts onExit 100 ms later, so openInBrowser below is called first
            // and the host closes after the browser is launched; a missing or false flag just
            // opens the URL.
            if (!(b == null || !b.booleanValue())) {
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        DordatixWebview.this.listener.onExit();
                    }
                }, 100);
            }
            this.listener.openInBrowser(url);
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
    }

    private void handleCanShare(String[] params, int iParam) {
        try {
            String msg = getJsonString(decodeParam(params, iParam), "text");
            this.listener.onShareText(msg);
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
    }

    /**
     * A null or missing title is ignored by setTitle, so nothing is pushed.
     */
    private void handleSetTitle(String[] params, int iParam) {
        try {
            setTitle(getJsonString(decodeParam(params, iParam), "title"));
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
    }

    /**
     * Catches any Exception, so a command sent without its argument segment is logged here rather
     * than thrown.
     */
    private void handleNeedsWifiChange(String[] params, int iParam) {
        try {
            String deviceId = getJsonString(decodeParam(params, iParam), "deviceId");
            this.listener.onWifiChangeNeeded(deviceId);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void handleGoBack() {
        String remove;
        if (canGoBack()) {
            WebBackForwardList mWebBackForwardList = copyBackForwardList();
            Integer goto_index = null;
            if (this.backUrl != null) {
                // Scans history from newest (i = 0) to oldest, so i is the number of steps back to
                // that entry.
                for (int i = 0; i < mWebBackForwardList.getSize(); i++) {
                    // Later matches overwrite goto_index, so the oldest matching entry wins;
                    // before the first match, each non-matching entry pops one title.
                    if (mWebBackForwardList.getItemAtIndex((mWebBackForwardList.getSize() - 1) - i).getUrl().contains(this.backUrl)) {
                        goto_index = Integer.valueOf(i);
                    } else if (!(this.titleStack == null || goto_index != null || this.titleStack.isEmpty())) {
                        remove = (String) this.titleStack.pop();
                        this.listener.onTitleChanged(remove);
                    }
                }
                if (goto_index != null) {
                    // Example: with four entries and a match only at index 1, i is 2, titles are
                    // popped for i = 0 and 1, and the view steps back two pages.
                    goBackOrForward(goto_index.intValue() * -1);
                }
                this.backUrl = null;
                return;
            }
            // Without a forceBack target this is a plain one-step back that pops one title.
            if (!this.titleStack.isEmpty()) {
                remove = (String) this.titleStack.pop();
                this.listener.onTitleChanged(remove);
            }
            goBack();
        }
    }

    private void handleTokenExpired(WebViewClient that, String url) {
        // Pre-decrement means two tokenExpired commands ask for a refresh (3 to 2, 2 to 1) and the
        // third (1 to 0) is reported as error -2, which also resets the view.
        if (--this.refreshRetries > 0) {
            this.listener.refreshToken();
        } else {
            that.onReceivedError(null, -2, "Can't refresh token", url);
        }
    }

    private void handleJsCallback(WebViewClient that, String url) {
        new StringBuilder().append(" jsCallback:").append(url);
        // For "js-frame:setTitle:x:%7B%7D" the segments are setTitle, x and %7B%7D, and the
        // argument is the segment two after the command.
        String[] params = url.substring("js-frame:".length()).split(":");
        // Every segment is compared, not only the first, so one URL can carry several commands.
        for (int iParam = 0; iParam < params.length; iParam++) {
            String s = params[iParam];
            if (s.equals("setTitle") || s.equals("changeCurrentTitle")) {
                handleSetTitle(params, iParam);
            } else if (s.equals("forceBack")) {
                handleForceBack(params, iParam);
            } else if (s.equals("openInBrowser")) {
                handleOpenInBrowser(params, iParam);
            } else if (s.equals("canShare")) {
                handleCanShare(params, iParam);
            } else if (s.equals("needsWifiChange")) {
                handleNeedsWifiChange(params, iParam);
            } else if (s.equals("logout")) {
                this.listener.onLogout();
            } else if (s.equals("shouldExit")) {
                this.listener.onExit();
            } else if (s.equals("shouldGoBack")) {
                handleGoBack();
            } else if (s.equals("tokenExpired")) {
                handleTokenExpired(that, url);
            } else if (s.equals("didUpdateUserData")) {
                this.listener.onUserDataUpdated();
            } else if (s.equals("onPageLoaded")) {
                // A completed page restores the refresh budget before the host is told.
                this.refreshRetries = 3;
                this.listener.onPageLoaded();
            }
        }
    }

    /**
     * Drops history, stored titles and cache, then shows a blank page, so a failed load leaves no
     * back navigation.
     */
    private void resetWebview() {
        stopLoading();
        clearHistory();
        this.titleStack.clear();
        clearCache(true);
        loadUrl("about:blank");
    }

    private void setChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            // Every geolocation request is denied and the denial is not remembered, so the page
            // may ask again.
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, false, false);
            }

            // Alerts and prompts fall through to the default WebChromeClient handling.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new StringBuilder().append("runWebSettings message:").append(message).append(" result:").append(result).append(" url:").append(url);
                return super.onJsAlert(view, url, message, result);
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                new StringBuilder().append("runWebSettings message:").append(message).append(" result:").append(result).append(" url:").append(url).append(" defaultValue:").append(defaultValue).append(" ,result:").append(result);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    private void setSettings(String userAgent) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUserAgentString(userAgent);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadsImagesAutomatically(true);
    }

    private void setWebClient(String httpHost) {
        // Treated as a regular expression by String.matches; the activity passes null.
        final String str = httpHost;
        setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                new StringBuilder().append("url: ").append(url);
                DordatixWebview.this.listener.onPageLoadStarted();
                super.onPageStarted(view, url, favicon);
            }

            // Also reached from handleTokenExpired with a null view; after the listener is told,
            // the whole view is reset.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.logError(" description:" + description);
                DordatixWebview.this.listener.onError(errorCode, description, failingUrl);
                DordatixWebview.this.stopLoading();
                DordatixWebview.this.resetWebview();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs matching the given pattern are swallowed without loading.
                if (str == null || !url.matches(str)) {
                    if (url.startsWith("js-frame:")) {
                        DordatixWebview.this.handleJsCallback(this, url);
                    } else if (url.startsWith("mailto:")) {
                        DordatixWebview.this.listener.openEmail(url);
                    } else {
                        // Links are reloaded here without the headers from buildHeaders.
                        DordatixWebview.this.loadUrl(url);
                    }
                }
                // Returning true in every case stops the WebView from loading any URL on its own.
                return true;
            }
        });
    }

    public void loadPage(String url, String accessToken) {
        new StringBuilder().append("url:").append(url);
        loadUrl(url, buildHeaders(accessToken));
    }

    public void initWebview(String userAgent, String httpHost) {
        // Cookies are removed and flushed before the clients are installed, so each session starts
        // without stored cookies.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        setSettings(userAgent);
        setChromeClient();
        setWebClient(httpHost);
    }

    public void setTitle(String title) {
        new StringBuilder().append("setTitle : ").append(title);
        // Each non-null title is pushed even if it repeats the top, so handleGoBack pops one entry
        // per call.
        if (title != null) {
            this.titleStack.push(title);
            this.listener.onTitleChanged(title);
        }
    }

    public void setWebViewListener(WebviewListener listener) {
        this.listener = listener;
    }
}
