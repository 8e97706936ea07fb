/*
 * Draws row dividers for a RecyclerView. getItemOffsets reserves mHeight pixels under each row
 * that hasLine accepts, and onDraw paints a rectangle into that gap for every attached child. Both
 * must use the same test, or lines would overlap rows or leave empty gaps.
 */
package com.evrovan.translator.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Separates the rows of the home feed: a thin grey line under every row but the last, inset by
 * 15dp at both sides.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;
    private final int mInset;

    public SectionDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At least one pixel: at density 1.0, 0.5 truncates to 0 and max gives 1; at 3.0, (int)
        // 1.5 is 1; at 4.0 it is 2.
        mHeight = Math.max(1, (int) (0.5f * density));
        mInset = (int) (15 * density);
        mPaint.setColor(0xFFE5E5E5);
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has NO_POSITION and gets no line, and the last adapter position is
        // excluded.
        return position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(parent.getPaddingLeft() + mInset, top,
                        parent.getWidth() - parent.getPaddingRight() - mInset, top + mHeight, mPaint);
            }
        }
    }
}
