// Stand-in for LRecyclerView of the com.github.jdsjlzx LRecyclerView library (served by no
// registry here). Only the members the app calls. This stand-in has no pull-to-refresh header and
// no load-more footer: every caller turns both off, so the switches only record the state.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LRecyclerView extends RecyclerView {
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mNoMore;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** Marks that the list has no more pages to load. */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }
}
