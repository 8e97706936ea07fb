/*
 * A wrapping row layout: children go left to right and start a new line when the next one would
 * pass the inner width. The flow_gravity attribute aligns each line left, center or right. With
 * mMaxLines above 0, only one page of mMaxLines lines is shown, and nextPage moves to the next
 * page, wrapping back to the first. onMeasure works out the size from line heights. onLayout
 * rebuilds the per-line lists that calcLeft and getPos read.
 */
package com.evrovan.translator.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.translator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 流式布局
 */

public class FlowLayout extends ViewGroup {

    private static final String TAG = "FlowLayout";
    /**
     * Values read from the flow_gravity attribute, with LEFT as its default.
     */
    private static final int LEFT = -1;
    private static final int CENTER = 0;
    private static final int RIGHT = 1;

    private int mGravity;

    /**
     * Rebuilt on every layout: each line's views, height and width share the same index.
     */
    protected List<List<View>> mAllViews = new ArrayList<>();
    protected List<Integer> mLineHeight = new ArrayList<>();
    protected List<Integer> mLineWidth = new ArrayList<>();

    /**
     * Working list for the current line, also reassigned by the layout loops and getPos.
     */
    private List<View> lineViews = new ArrayList<>();
    /**
     * First line of the page shown by the last layout, used by getPos.
     */
    private int curStartLine; //当前页的起始行

    /**
     * 可以控制的最大行数。若为0默认不限制，当大于0时，该flowlayout在Wrap_Content时将会拉伸至mMaxLine的高度，
     * 若多出控件将可以使用nextPage()方法进行展示。
     */
    public int mMaxLines = 0;
    /**
     * Reset to 0 by onLayout once it points past the last page.
     */
    private int mCurPage = 0;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        mGravity = a.getInt(R.styleable.FlowLayout_flow_gravity, LEFT);
        mMaxLines = a.getInt(R.styleable.FlowLayout_flow_max_lines, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int childTotalHeight = 0; //需要设置的总共的高度
        int lineWidth = 0;
        int lineHeight = 0;
        int lineCount = 1;
        int childCount = getChildCount();
        int maxWidth = 0;

        List<Integer> lineHeightList = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A GONE last child still closes the final line so its height is counted.
                if (i == childCount - 1) {
                    maxWidth = Math.max(lineWidth, maxWidth);
                    lineHeightList.add(lineHeight);
                    childTotalHeight += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            // A new line starts when this child would pass the inner width. A child wider than
            // that on an empty line still triggers it: with 400 px available, a 500 px child first
            // adds a 0 height line.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                maxWidth = Math.max(maxWidth, lineWidth);
                childTotalHeight += lineHeight;

                lineHeightList.add(lineHeight);
                lineHeight = childHeight;
                lineWidth = childWidth;

                lineCount++;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }

            // The last child closes the final line, whether it wrapped or not.
            if (i == childCount - 1) {
                maxWidth = Math.max(lineWidth, maxWidth);
                childTotalHeight += lineHeight;
                lineHeightList.add(lineHeight);
            }

        }

        int realTotalHeight = childTotalHeight;

        // With a line limit and a non-exact height, the height is the sum of the tallest mMaxLines
        // lines, so every page fits: lines of 40, 60 and 50 with a limit of 2 give 110.
        if (mMaxLines > 0 && modeHeight != MeasureSpec.EXACTLY) {
            realTotalHeight = calcMaxLinesHeight(lineHeightList,  mMaxLines);
        }
        // An exact height or width is used as given; otherwise padding is added to the content,
        // and the result is not clamped to an AT_MOST size.
        int realHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight
                : getPaddingTop() + realTotalHeight + getPaddingBottom();
        int realWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : getPaddingLeft() + maxWidth + getPaddingRight();

        setMeasuredDimension(realWidth, realHeight);
    }

    /**
     * 计算最大行数的真实高度
     */
    private int calcMaxLinesHeight(List<Integer> lineHeightList, int maxLines) {
        // Sorts the caller's list in place, tallest first.
        Collections.sort(lineHeightList, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return compareDescending(o1, o2);
            }

            private int compareDescending(Integer i1, Integer i2) {
                return i2-i1;
            }
        });
        int realHeight = 0;
        for (int i = 0; i < Math.min(maxLines, lineHeightList.size()); i++) {
            realHeight += lineHeightList.get(i);
        }
        return realHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All line data is cleared so each layout rebuilds it from the current children.
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();
        lineViews.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // The same wrap rule as onMeasure, but against the laid-out width from getWidth.
            if (cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                mLineWidth.add(lineWidth);
                lineWidth = 0; //重置行宽
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<>();
            }

            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }

        //最后一行
        mLineHeight.add(lineHeight);
        mLineWidth.add(lineWidth);
        mAllViews.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int allLines = mAllViews.size(); //所有的行数
        int showLines = 0; //需要显示的行数
        int startI = 0; //开始显示的行数

        if (mMaxLines > 0) {
            if (mCurPage * mMaxLines >= allLines) {
                mCurPage = 0;
            }
            startI = mCurPage * mMaxLines; //开始显示的行数
            // The last page can be short: 5 lines, limit 2 and page 2 give min(1, 2) = 1 line.
            showLines = Math.min(allLines - mCurPage * mMaxLines, mMaxLines);
            // Rounds up: (5 + 2 - 1) / 2 = 3 pages.
            totalPage = (allLines + mMaxLines - 1) / mMaxLines;
        } else {
            showLines = allLines;
        }

        // Lines before the page are laid out at zero size so they are not drawn.
        for (int i = 0; i < startI; i++) {
            lineViews = mAllViews.get(i);
            for (View child : lineViews) {
                child.layout(0, 0, 0, 0);
            }
        }

        //显示
        for (int i = startI; i < startI + showLines; i++) {
            lineViews = mAllViews.get(i);
            lineHeight = mLineHeight.get(i);
            // Each line's start is recomputed from gravity, while top grows by each line's height.
            left = calcLeft(width, left, i);

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += lineHeight;
        }


        //隐藏
        for (int i = startI + showLines; i < allLines; i++) {
            lineViews = mAllViews.get(i);
            for (View child : lineViews) {
                child.layout(0, 0, 0, 0);
            }
        }

        curStartLine = startI;
    }

    /**
     * ItemGravity setting
     */
    private int calcLeft(int width, int left, int i) {
        int newLeft = left;
        int widthLine = mLineWidth.get(i);
        // mGravity defaults to -1, which is LEFT. Example for CENTER: width 300, line width 200
        // and paddings of 10 give 40 + 10 = 50.
        switch (mGravity) {
            case LEFT:
                newLeft = getPaddingLeft();
                break;
            case RIGHT:
                // RIGHT places the line against the right padding: width 300, line width 200 and
                // right padding 10 give 90.
                newLeft = width - widthLine - getPaddingRight();
                break;
            case CENTER:
                newLeft = (width - getPaddingLeft() - getPaddingRight() - widthLine) / 2 + getPaddingLeft();
                break;
        }
        return newLeft;
    }

    /**
     * Stays 1 when mMaxLines is 0.
     */
    private int totalPage = 1;
    /**
     * totalPage is the number of pages computed in onLayout.
     */
    public void nextPage() {
        // No bound is checked here; onLayout wraps an out-of-range page back to 0.
        mCurPage++;
        requestLayout();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap-content margin params, which the layout casts
        // require.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * A 1-based position counted from the first line of the current page, using the lines from the
     * last layout. If the view sits second on the line after a three-view first line, the result
     * is 5. A view that is not found returns the number of views scanned.
     */
    public int getPos(View view) {
        int index = curStartLine;
        // The start line is clamped into the list's range; an empty list leaves nothing to scan,
        // so the result is 0.
        if (index >= mAllViews.size()) {
            index = mAllViews.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        int pos = 0;
        for (int i = index; i < mAllViews.size(); i++) {
            lineViews = mAllViews.get(i);
            for (int j = 0; j < lineViews.size(); j++) {
                pos++;
                if (view == lineViews.get(j)) {
                    return pos;
                }
            }
        }
        return pos;
    }

    public int getTotalPageNum() {
        return totalPage;
    }
}
