/*
 * Lays out a list row as its content at full width plus a strip of menu children placed just off
 * one edge, and reveals the menu by scrolling the whole view rather than by moving children.
 * onMeasure sums the visible menu widths into mMenuWidth, which bounds every scroll through
 * scrollClamped. Horizontal drags are taken in onInterceptTouchEvent or onTouchEvent and scroll
 * the view directly; on release smoothTo animates to fully open or closed. The static sOpenView is
 * shared by every instance, so a touch on one row can close another.
 */
package com.evrovan.translator.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content, full width, and whose other children are menu
 * buttons kept beside it off screen. A horizontal drag reveals them (from the right with
 * setLeftSwipe(true), from the left otherwise); on release the menu opens fully when more than
 * half of it shows and closes otherwise. Only one row is open at a time: touching another row
 * closes it, and with setIos(true) that touch does nothing else.
 */
public class SwipeMenuView extends ViewGroup {
    /**
     * Shared by every instance in the process; smoothTo sets it when opening and clears it when
     * closing, and onDetachedFromWindow clears it too.
     */
    private static SwipeMenuView sOpenView;
    private final int mTouchSlop;
    private boolean mIos = true;
    private boolean mLeftSwipe = true;
    /**
     * Sum of the measured widths of the visible menu children, recomputed on each measure pass; it
     * is the scroll limit in both directions.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * Set once horizontal movement passes the slop, in either onInterceptTouchEvent or
     * onTouchEvent, and cleared on the next down or when the drag settles.
     */
    private boolean mDragging;
    /**
     * Kept so a new settle animation can cancel the one still running.
     */
    private ValueAnimator mAnimator;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuView setIos(boolean ios) {
        mIos = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        mLeftSwipe = leftSwipe;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View content = getChildAt(0);
        if (content != null) {
            // The content is forced to exactly the row's width, and its measured height becomes
            // the row's height.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        mMenuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                // Each menu child gets its own layout width against an unspecified parent and is
                // forced to the content's height; for example, buttons of 80 and 120 px give
                // mMenuWidth 200.
                menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                        menu.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += menu.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View content = getChildAt(0);
        if (content != null) {
            content.layout(0, 0, width, content.getMeasuredHeight());
        }
        // With a left swipe the menus start at the right edge; otherwise they end at 0. For
        // example, a 1080 px row with a 200 px menu puts it at 1080..1280 or at -200..0.
        int x = mLeftSwipe ? width : -mMenuWidth;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                menu.layout(x, 0, x + menu.getMeasuredWidth(), menu.getMeasuredHeight());
                x += menu.getMeasuredWidth();
            }
        }
    }

    private void scrollClamped(int x) {
        // Left swipe keeps the scroll in [0, mMenuWidth], otherwise in [-mMenuWidth, 0]; with a
        // 200 px menu and a left swipe, 250 becomes 200 and -10 becomes 0.
        scrollTo(mLeftSwipe ? Math.max(0, Math.min(mMenuWidth, x)) : Math.min(0, Math.max(-mMenuWidth, x)), 0);
    }

    private void smoothTo(final boolean open) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        int target = open ? (mLeftSwipe ? mMenuWidth : -mMenuWidth) : 0;
        // Starts from the current scroll, so a half-open row or one mid-animation settles from
        // where it is.
        mAnimator = ValueAnimator.ofInt(getScrollX(), target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollClamped((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
        // sOpenView changes when the animation starts, not when it ends, so a touch during the
        // animation already sees the new state.
        if (open) {
            sOpenView = this;
        } else if (sOpenView == this) {
            sOpenView = null;
        }
    }

    /** Keeps the list from scrolling while the row is dragged sideways. */
    private void holdParent() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a down on a row other than the open one closes it; touches on the open row itself
        // go through.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && sOpenView != null && sOpenView != this) {
            sOpenView.smoothTo(false);
            if (mIos) {
                // Returning false on the down makes this row receive none of the rest of the
                // gesture, so that touch only closes the other row.
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // The move must exceed the slop and be more horizontal than vertical, so vertical
                // swipes stay with the list.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    holdParent();
                    // Returning true takes the gesture from the children; later events arrive in
                    // onTouchEvent.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // a tap on the content of an open row only closes the menu
                if (getScrollX() != 0 && ev.getX() + getScrollX() >= 0 && ev.getX() + getScrollX() < getWidth()) {
                    smoothTo(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down makes later events come here when no child took the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Unlike the intercept check, only horizontal distance is tested here.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    holdParent();
                }
                if (mDragging) {
                    // A finger moving left increases the scroll; for example, mLastX 300 and x 280
                    // add 20.
                    scrollClamped(getScrollX() + (int) (mLastX - ev.getX()));
                }
                // Updated on every move, even before the drag starts, so the first drag step
                // scrolls only the latest movement and not the whole slop distance.
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // The row opens when more than half the menu shows. With a 200 px menu, a
                    // scroll of 101 opens it and 100 closes it, because the comparison is strict.
                    smoothTo(Math.abs(getScrollX()) > mMenuWidth / 2);
                    mDragging = false;
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the shared reference and the scroll means a reattached row starts closed and is
        // no longer closed from another row.
        if (sOpenView == this) {
            sOpenView = null;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
