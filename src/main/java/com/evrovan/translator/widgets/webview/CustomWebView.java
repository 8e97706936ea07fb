package com.evrovan.translator.widgets.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebView: JavaScript and DOM storage on, page links opened in place, Back through its
 * own history (tryGoBack), and scroll changes reported with the page's height in pixels.
 */
public class CustomWebView extends WebView {
    private OnWebScrollListener mScrollListener;

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new DefaultWebViewClient());
    }

    public interface OnWebScrollListener {
        /** contentHeight is the height of the whole page in pixels, as drawn. */
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, float contentHeight);
    }

    public void setOnScrollChangeListener(OnWebScrollListener listener) {
        mScrollListener = listener;
    }

    public void setCustomWebViewClient(DefaultWebViewClient client) {
        setWebViewClient(client);
    }

    public void setCustomWebChromeClient(DefaultWebChromeClient client) {
        setWebChromeClient(client);
    }

    /** Goes one page back and returns true, or returns false when there is no page to go back to. */
    public boolean tryGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt, getContentHeight() * getScale());
        }
    }

    /**
     * Loads every link inside the WebView unless interceptUrlLoading takes it.
     */
    public static class DefaultWebViewClient extends WebViewClient {

        /** Returns true when the url was handled here and the WebView must not load it. */
        protected boolean interceptUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return interceptUrlLoading(view, url);
        }
    }

    /**
     * Shows the page's JavaScript alerts over the given activity, since the WebView itself is
     * built on the application context, which cannot show a dialog.
     */
    public static class DefaultWebChromeClient extends WebChromeClient {
        private final Activity mActivity;

        public DefaultWebChromeClient(Activity activity) {
            mActivity = activity;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (mActivity.isFinishing()) {
                return false;
            }
            new AlertDialog.Builder(mActivity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            result.confirm();
                        }
                    })
                    .show();
            return true;
        }
    }
}
