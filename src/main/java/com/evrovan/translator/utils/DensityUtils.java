/*
 * Static helpers over the platform. They convert dp to pixels by display density, read this app's
 * version from the package manager and ask whether a package is installed. They also show or hide
 * the soft keyboard for a view and number file-name suffixes. The helpers without a Context
 * parameter take one from ContextHolder.
 */
package com.evrovan.translator.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.wlx.common.util.ContextHolder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Screen sizes, the app's version, installed apps and the soft keyboard. dp2px, dip2px, dipToPx
 * and dpToPx are one conversion; the installed-app checks are one check.
 */
public class DensityUtils {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * Shared by all callers, and incrementAndGet keeps concurrent calls from getting the same
     * number; it starts at 0 in each process, so suffixes repeat after a restart.
     */
    private static final AtomicInteger SUFFIX_COUNTER = new AtomicInteger();

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 3.0 gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Looks up this app's own package with the ContextHolder context and returns null when the
     * lookup throws, which the version getters turn into 0 or an empty string.
     */
    private static PackageInfo ownPackage() {
        Context context = ContextHolder.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = ownPackage();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = ownPackage();
        return info == null ? "" : info.versionName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // false comes from the catch rather than from the null check.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return isAppInstalled(ContextHolder.get(), packageName);
    }

    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, QQ_PACKAGE);
    }

    public static boolean isWechatInstalled(Context context) {
        return isAppInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isWxInstalled(Context context) {
        return isWechatInstalled(context);
    }

    public static void showKeyboard(View view) {
        // Focus is requested first so the keyboard has a view to send its input to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to the view's window, and flag 0 puts no condition
            // on hiding.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A suffix that keeps file names made in the same millisecond apart.
     */
    public static String uniqueSuffix() {
        // The first call gives "_1", the next "_2", and so on.
        return "_" + SUFFIX_COUNTER.incrementAndGet();
    }

    public static String getTimeSuffix() {
        return uniqueSuffix();
    }
}
