/*
 * A ViewPager whose swiping can be switched off and which, under an AT_MOST height, sizes itself
 * to its first child. The pager is measured once normally; in the AT_MOST case, child 0 is
 * measured within that height and the pager is measured again with exactly the child's height.
 */
package com.evrovan.translator.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义ViewPager
 */

public class CustomViewPager extends ViewPager {

    /**
     * When false, both touch methods return false, so swipes are neither intercepted from children
     * nor handled.
     */
    private boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            boolean noSpecifiedHeightScene =
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
            if (noSpecifiedHeightScene) {
                int estimateWidth = getMeasuredWidth();
                int estimateHeight = getMeasuredHeight();
                int newWidthMeasureSpec =
                        MeasureSpec.makeMeasureSpec(estimateWidth, MeasureSpec.EXACTLY);
                int newHeight = estimateHeight;
                if (getChildCount() > 0) {
                    // Only the first child is consulted for the height.
                    View childView = getChildAt(0);
                    childView.measure(newWidthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(
                                    estimateHeight, MeasureSpec.AT_MOST));
                    newHeight = childView.getMeasuredHeight();
                }
                // The pager is fixed to the child's height: a limit of 800 px with a child
                // measuring 300 px gives a 300 px pager.
                super.onMeasure(newWidthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
                return;
            }

        } catch (Throwable tr) {
            // On any error the result of the first measure stays in place.
            tr.printStackTrace();
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
