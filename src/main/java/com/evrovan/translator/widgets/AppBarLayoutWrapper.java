package com.evrovan.translator.widgets;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * The collapsing header of the home feed. The feed screen only uses what AppBarLayout offers
 * (offset listeners and the scroll range), so this adds nothing to it.
 */
public class AppBarLayoutWrapper extends AppBarLayout {

    public AppBarLayoutWrapper(Context context) {
        super(context);
    }

    public AppBarLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
