package com.evrovan.translator.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager for use inside a scroll view: with a height that is not exact, it takes the height
 * of its tallest page instead of nothing.
 */
public class ViewPageForScrollView extends ViewPager {

    public ViewPageForScrollView(Context context) {
        super(context);
    }

    public ViewPageForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int pages = getChildCount();
            // the pager adds its first pages while it measures: let it, then measure them
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (getChildCount() != pages) {
                // views that the new pages changed outside the pager asked for a layout while the
                // window measured, and were not measured again: ask once more
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestAgain(getRootView());
                    }
                });
            }
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static void requestAgain(View view) {
        if (view.isLayoutRequested()) {
            view.requestLayout();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            requestAgain(((ViewGroup) view).getChildAt(i));
        }
    }
}
