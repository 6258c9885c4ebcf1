/*
 * Shows a URL passed in the launching Intent inside the custom web view and handles its events.
 * onCreate reads the URL and title extras, registers itself as the view's listener, configures the
 * view, attaches the presenter and asks for a token; onTokenReady then loads the page with that
 * token. Page events drive a progress view, the toolbar title, error toasts, opening links
 * outside, logout and closing the screen. Back presses and the toolbar item step back through web
 * history before leaving the screen.
 */
package com.dordatix.base.kit.webview;

import app.webview.WebviewPresenter;
import presenter.WebviewView;
import res.IdRes;
import res.LayoutRes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class WebviewActivity extends AppCompatActivity implements WebviewView, DordatixWebview.WebviewListener {
    protected WebviewPresenter presenter;

    private Toolbar toolbar;
    private DordatixWebview webview;
    private View progressView;

    private String title;
    private String url;

    private void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            throw new IllegalStateException("Can't initialize the action bar");
        }
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Uses plain goBack, so the web view's title stack is not popped here.
     */
    private boolean goBackInWebview() {
        if (!this.webview.canGoBack()) {
            return false;
        }
        this.webview.goBack();
        return true;
    }

    @Override
    public void onTokenReady(String token) {
        this.webview.loadPage(this.url, token);
    }

    @Override
    public void showError(int i2, String str) {
        Toast.makeText(this, i2 + " : " + str, 0).show();
    }

    @Override
    public void openEmail(String email) {
        Intent emailIntent = new Intent("android.intent.action.VIEW", Uri.parse(email));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(emailIntent);
    }

    @Override
    public void onWifiChangeNeeded(String deviceId) {
    }

    @Override
    public void onShareText(String msg) {
    }

    @Override
    public void refreshToken() {
        this.presenter.refreshToken();
    }

    @Override
    public void onTitleChanged(String title) {
        this.toolbar.setTitle(title);
    }

    @Override
    public void onError(int errorCode, String description, String failingUrl) {
        showError(errorCode, description + " -> " + failingUrl);
    }

    @Override
    public void onLogout() {
        logoutSession();
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onPageLoaded() {
        showContent();
    }

    @Override
    public void onUserDataUpdated() {
        this.presenter.onUserDataUpdated();
    }

    @Override
    public void openInBrowser(String url) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    @Override
    public void onPageLoadStarted() {
        showLoading();
    }

    public void logoutSession() {
        this.presenter.logout();
    }

    public void showLoading() {
        // Swaps which of the two views is shown; the hidden one keeps its layout space.
        this.progressView.setVisibility(0);
        this.webview.setVisibility(4);
    }

    @Override
    public void showContent() {
        this.progressView.setVisibility(4);
        this.webview.setVisibility(0);
    }

    @Override
    public void onBackPressed() {
        if (!goBackInWebview()) {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_webview);
        dagger.android.AndroidInjection.inject(this);
        this.progressView = findViewById(IdRes.progress_view);
        this.webview = (DordatixWebview) findViewById(IdRes.webview);
        this.toolbar = (Toolbar) findViewById(IdRes.toolbar);
        this.url = null;
        Bundle extras = getIntent().getExtras();
        // finish() only schedules closing, so the setup below still runs, with a null URL and
        // title in that case.
        if (extras == null) {
            finish();
        } else if (extras.containsKey("com.dordatix.kit.EXTRA_WEBVIEW_URL")) {
            this.url = extras.getString("com.dordatix.kit.EXTRA_WEBVIEW_URL", null);
            // A missing title extra becomes "", which setTitle pushes as a real title.
            this.title = extras.getString("com.dordatix.kit.EXTRA_WEBVIEW_TITLE", "");
            setupToolbar(this.toolbar);
        } else {
            finish();
        }
        // The listener must be set before initWebview, because the installed clients call it on
        // the first page event.
        this.webview.setWebViewListener(this);
        this.webview.initWebview(this.presenter.getUserAgent(), null);
        this.webview.setTitle(this.title);
        this.presenter.attach(this);
        // Starts the token request that ends in onTokenReady and the first page load.
        refreshToken();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.presenter.detach(this);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the superclass; this id steps back in web history or closes the
        // screen.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        if (!goBackInWebview()) {
            finish();
        }
        return true;
    }
}
