/*
 * Base activity for screens that show a web page. The final onCreate fixes the order of steps: the
 * subclass layout is inflated, its wrapper is looked up, a CustomWebView is built with this
 * class's clients, the view is added to the wrapper filling it, and only then does onInitCompleted
 * run, so subclasses find mWebView ready. Pause, resume and destroy are passed to CookieUtils with
 * the web view, and the back key first steps back in web history. Subclasses react to page events
 * through the onPageFinished and onReceivedError hooks.
 */
package com.evrovan.translator.web;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.widgets.webview.CookieUtils;
import com.evrovan.translator.widgets.webview.CustomWebView;

public abstract class BaseWebviewActivity extends BaseActivity {
    protected CustomWebView mWebView;

    /**
     * Final, so subclasses cannot change this order. getWebViewWrapper runs after setContentView,
     * so its findViewById can find views in the subclass layout.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        FrameLayout mContainer = getWebViewWrapper();
        initWebView();
        // With no wrapper the web view is still created and onInitCompleted still runs, but the
        // view is never shown.
        if (mContainer != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mContainer.addView(mWebView, params);
        }
        onInitCompleted(savedInstanceState);
    }

    protected abstract void onInitCompleted(Bundle savedInstanceState);

    private void initWebView() {
        // Built with the application context, not the activity.
        mWebView = new CustomWebView(getApplicationContext());
        CustomWebView.DefaultWebViewClient mWebViewClient = new WebViewClientAdapter();
        mWebView.setCustomWebViewClient(mWebViewClient);
        CustomWebView.DefaultWebChromeClient mWebChromeClient = new CustomWebView.DefaultWebChromeClient(this);
        mWebView.setCustomWebChromeClient(mWebChromeClient);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieUtils.pause(mWebView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieUtils.resume(mWebView);
    }

    @Override
    protected void onDestroy() {
        // The web view is handed to CookieUtils before the base class teardown runs.
        CookieUtils.destroy(mWebView);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when tryGoBack returns true. Otherwise the base activity
        // handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.tryGoBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class WebViewClientAdapter extends CustomWebView.DefaultWebViewClient {

        @Override
        protected boolean interceptUrlLoading(WebView view, String url) {
            return false;
        }

        /**
         * Both page events are routed to overridable methods of the activity, so subclasses never
         * replace the web view client.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            BaseWebviewActivity.this.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            BaseWebviewActivity.this.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(view, sslErrorHandler, sslError);
        }
    }

    /**
     * Empty by default. Subclasses override it to react when a page finishes loading.
     */
    protected void onPageFinished(WebView view, String url) {

    }

    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    protected abstract FrameLayout getWebViewWrapper();

    protected abstract int getContentViewId();
}
