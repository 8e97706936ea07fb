/*
 * A vertical LinearLayout that builds one child view per adapter item, with no scrolling or reuse,
 * below a thin divider kept at index 0. setAdapter only attaches the adapter; the rows appear when
 * notifyDataChange clears everything after the divider and rebuilds a view for each item.
 */
package com.evrovan.translator.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovan.translator.R;
import com.evrovan.translator.utils.DensityUtils;

public class DirectListView extends LinearLayout {

    private DirectListAdapter mAdapter;
    private View mDivider;

    public DirectListView(Context context) {
        super(context);
        init();
    }

    public DirectListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DirectListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        initTopDivider();
    }

    public void setAdapter(DirectListAdapter adapter) {
        mAdapter = adapter;
        // No rows are built here; notifyDataChange must be called to show the items.
        mAdapter.attach(this);
    }

    private void initTopDivider() {
        if (mDivider == null) {
            mDivider = new View(getContext());
            // A 0.5 dp full-width line in the background colour, added once as the first child.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 0.5f));
            mDivider.setLayoutParams(lp);
            mDivider.setBackgroundColor(getResources().getColor(R.color.background_eeeeee));
        }
        addView(mDivider);
    }

    private void addChilds() {
        if (mAdapter != null) {
            // Creates and binds a fresh view for each item index and throws as soon as the adapter
            // returns a null view.
            for (int i = 0; i < mAdapter.getItems().size(); i++) {
                View view = mAdapter.createView(getContext(), this);
                if (view != null) {
                    mAdapter.bindView(view, i);
                    addView(view);
                } else {
                    throw new IllegalArgumentException("child must be init");
                }
            }
        }
    }

    public void notifyDataChange() {
        int count = getChildCount();
        if (count > 0) {
            // Removes every row after index 0, keeping the divider: with 4 children, indices 1 to
            // 3 go.
            removeViews(1, count - 1);
        }
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // The existing params are changed in place so the list grows or shrinks with its rows.
        if (lp.height != LayoutParams.WRAP_CONTENT) {
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        addChilds();
    }
}
