/*
 * Detects taps on the empty part of a frame. On ACTION_DOWN, dispatchTouchEvent records in
 * mDownOutside whether the point misses every visible child. On ACTION_UP it reports a click only
 * if the up point also misses them. mDownOutside is the state shared across one gesture, and it is
 * cleared on cancel or after the report.
 */
package com.evrovan.translator.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A full-screen frame around a floating panel: a tap that starts and ends outside every visible
 * child is reported to the OutClickListener.
 */
public class OutTouchViewGroup extends FrameLayout {
    private OutClickListener mOutClickListener;
    private boolean mDownOutside;

    public OutTouchViewGroup(Context context) {
        super(context);
    }

    public OutTouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OutClickListener {
        void onOutClick(View view);
    }

    public void setOutClickListener(OutClickListener listener) {
        mOutClickListener = listener;
    }

    private boolean isOutside(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Points are in this view's space and the child bounds exclude right and bottom;
            // children that are INVISIBLE or GONE count as absent, so a tap over them is outside.
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownOutside = isOutside(event);
                break;
            case MotionEvent.ACTION_UP:
                if (mDownOutside && isOutside(event) && mOutClickListener != null) {
                    mDownOutside = false;
                    mOutClickListener.onOutClick(this);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownOutside = false;
                break;
            default:
                break;
        }
        // Returning true after a down outside claims the gesture even when no child took it, so
        // the matching ACTION_UP reaches this view.
        return super.dispatchTouchEvent(event) || mDownOutside;
    }
}
