package com.evrovan.translator.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives every tab of a TabLayout the same narrow side padding, so short titles sit close.
 */
public class TabLayoutPadding {
    private static final int SIDE_PADDING_DP = 10;

    public static void applyTabPadding(TabLayout tabLayout) {
        if (tabLayout.getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int padding = Math.round(SIDE_PADDING_DP * tabLayout.getResources().getDisplayMetrics().density);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(padding, tab.getPaddingTop(), padding, tab.getPaddingBottom());
        }
    }
}
