package com.evrovan.translator.widgets.webview;

import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Cookies the web pages share with the app (the login cookies), and the WebView steps that go
 * with the screen's life: pause and resume keep the cookie store written, destroy frees the view.
 */
public final class CookieUtils {

    private CookieUtils() {
    }

    private static String url(String domain) {
        return "http://" + (domain.startsWith(".") ? domain.substring(1) : domain);
    }

    public static void setCookie(String domain, String path, String name, String value) {
        CookieManager manager = CookieManager.getInstance();
        manager.setCookie(url(domain), name + "=" + value + "; domain=" + domain + "; path=" + path);
        manager.flush();
    }

    /** Replaces the cookie with one that has already expired, so the store drops it. */
    public static void removeCookie(String domain, String path, String name) {
        CookieManager manager = CookieManager.getInstance();
        manager.setCookie(url(domain), name + "=; domain=" + domain + "; path=" + path
                + "; expires=Thu, 01 Jan 1970 00:00:00 GMT");
        manager.flush();
    }

    public static void pause(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
        CookieManager.getInstance().flush();
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        CookieManager.getInstance().flush();
    }
}
