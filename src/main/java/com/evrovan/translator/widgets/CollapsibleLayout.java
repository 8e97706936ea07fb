/*
 * A collapsible section: a title row with a text view and an arrow image on the right, and one
 * custom content view below it. Clicking the title or the arrow animates the content's height
 * between 0 and its full measured height and rotates the arrow. The open and close animators share
 * mCurrentHeight, so a reversal mid-way starts from the height the other one reached. The content
 * must be added before the first measure, either through setCustomView or as the third child in
 * XML. The first layout then collapses it if the initial state is collapsed.
 */
package com.evrovan.translator.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.translator.R;
import com.evrovan.translator.utils.DensityUtils;

/**
 * Children sit at fixed indices: title at 0, arrow at 1, custom content at 2.
 */
public class CollapsibleLayout extends ViewGroup implements View.OnClickListener {
    private Context mContext;
    private ImageView mImgView;
    private TextView mTitleView;
    private View mCustomView;

    /**
     * Changed only by setCustomView, changeContentVisible and onClick; the arrow rotation follows
     * it.
     */
    private boolean mIsExpand = true;

    /** custom view height in expand */
    private int mCustomViewHeight = 0;
    /**
     * At most one animator runs at a time, because each start cancels the other one if it is
     * running.
     */
    private ValueAnimator mOpenAnimator;
    private ValueAnimator mCloseAnimator;
    private static final int DEFAULT_DURATION = 200;
    private int mDuration = DEFAULT_DURATION;
    /**
     * The height last written to the content's layout params, or the full height until the first
     * animation frame.
     */
    private int mCurrentHeight = 0;
    private ExpandListener mListener;
    /**
     * Set on the first layout in which the content is visible, so the initial collapse runs once.
     */
    private boolean isInit;


    public CollapsibleLayout(Context context) {
        this(context, null);
    }

    public CollapsibleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void setListener(ExpandListener listener) {
        mListener = listener;
    }

    /**
     * Adds the content as the third child with full width. The initial state is applied on first
     * layout, so this should be called before the view is laid out.
     */
    public void setCustomView(View customView, boolean isExpand) {
        mCustomView = customView;
        addView(mCustomView, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mIsExpand = isExpand;
        // 初始化是通过添加子view来完成的，不会执行onclick方法，所以需要手动设置
        changeTheArrow();
    }

    /**
     * Does nothing when the state is unchanged, animates with no start delay, and does not notify
     * the listener, unlike a click.
     */
    public void changeContentVisible(boolean isExpand) {
        if (mIsExpand == isExpand) {
            return;
        }
        mIsExpand = isExpand;

        if (mIsExpand) {
            startOpenAnimator(0);
        } else {
            startCloseAnimator(0);
        }

        changeTheArrow();
    }

    private void changeTheArrow() {
        if (mIsExpand) {
            // The arrow drawable is a down arrow, so turning it 180 degrees points it up when
            // expanded.
            mImgView.setRotation(180);
        } else {
            mImgView.setRotation(0);
        }
    }

    /**
     * Rounds to the nearest pixel: density 2.0 and 45 dp give 90.5, which truncates to 90.
     */
    public static int dp2px(Context context, float dip) {
        return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // The listener gets the state about to be entered before it changes. Only the title and
        // arrow register this listener, so the check below passes for every call made by the
        // views.
        if (mListener != null) {
            mListener.onExpandChanged(!mIsExpand);
        }
        if (v == mImgView || v == mTitleView) {
            if (mIsExpand) {
                mIsExpand = false;
                // calculateDuration's result is passed as the start delay. With a full height of
                // 300 and a current height of 150, closing waits 100 ms and opening waits 200 -
                // 100 = 100 ms.
                startCloseAnimator(calculateDuration());
            } else {
                mIsExpand = true;
                startOpenAnimator(DEFAULT_DURATION - calculateDuration());
            }
            changeTheArrow();
        }
    }

    //获取之前 customview 所占的百分比， * DEFAULT_DURATION 即可得到动画已经播放了多久
    private int calculateDuration() {
        // The share of the full height now shown, times 200: 150 of 300 gives 100. If both heights
        // are 0 the float division gives NaN, which casts to 0.
        return (int) (mCurrentHeight / (float)mCustomViewHeight * DEFAULT_DURATION);
    }

    private void init() {
        mImgView = new ImageView(mContext);
        mTitleView = new TextView(mContext);

        // The arrow is a 45 dp square, and the title row uses the same height.
        int size = dp2px(mContext, 45);
        mImgView.setLayoutParams(new MarginLayoutParams(size, size));
        mImgView.setImageResource(R.drawable.ic_down_arrow);
        int padding = DensityUtils.dp2px(mContext, 10);
        mImgView.setPadding(padding, padding, padding, padding);

        mTitleView.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, size));
        mTitleView.setPadding(DensityUtils.dp2px(mContext,20), 0, 0, 0);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitleView.setTextColor(getResources().getColor(R.color.text_333333));
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);

        mImgView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);

        // Adding in this order fixes the title at index 0 and the arrow at index 1. That is why
        // onMeasure takes index 2 as the content.
        addView(mTitleView);
        addView(mImgView);
    }

    public void setTitleText(String text) {
        mTitleView.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The content is measured with its current lp.height, so its measured height follows the
        // animation.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        MarginLayoutParams imgViewLp = (MarginLayoutParams) mImgView.getLayoutParams();

        if (mCustomView == null) {
            // When no content was set in code, the third child, typically declared in XML, is
            // used.
            mCustomView = getChildAt(2);
            if (mCustomView == null) throw new IllegalStateException("please add a custom view!");
        }

        // The full height is captured once, while the content still wraps its content. A first
        // measure of 300 px sets both fields to 300, and later nonzero values are kept.
        if (mCustomViewHeight == 0) {
            mCurrentHeight = mCustomViewHeight = mCustomView.getMeasuredHeight();
        }

        int finalheight;

        // 后面可能会添加内容，这里判断时如果自定义视图不可见，只用显示imgView
        if (mCustomView != null && mCustomView.getVisibility() != GONE) {
            //自定义视图可见
            MarginLayoutParams customViewLp = (MarginLayoutParams) mCustomView.getLayoutParams();
            // The header height comes from the arrow, not the title, plus the content's current
            // measured height and all vertical margins.
            finalheight = imgViewLp.topMargin + imgViewLp.bottomMargin + mImgView.getMeasuredHeight() + mCustomView.getMeasuredHeight()
                        + customViewLp.bottomMargin + customViewLp.topMargin;
        } else {
            //自定义视图不可见
            finalheight = imgViewLp.topMargin + imgViewLp.bottomMargin + mImgView.getMeasuredHeight();
        }

        // The width is the spec size whatever its mode.
        setMeasuredDimension(width, finalheight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MarginLayoutParams imglp = (MarginLayoutParams) mImgView.getLayoutParams();
        MarginLayoutParams titleLp = (MarginLayoutParams) mTitleView.getLayoutParams();

        // The arrow is pinned to the right edge, inset by its right margin, at its top margin.
        mImgView.layout(getMeasuredWidth() - mImgView.getMeasuredWidth() - imglp.rightMargin, imglp.topMargin,
                getMeasuredWidth() - imglp.rightMargin, imglp.topMargin + mImgView.getMeasuredHeight());

        // The title runs from its left margin up to the arrow's left edge, less the arrow's
        // horizontal margins and the title's right margin.
        mTitleView.layout(titleLp.leftMargin, titleLp.topMargin, getMeasuredWidth() - mImgView.getMeasuredWidth() - imglp.leftMargin - imglp.rightMargin - titleLp.rightMargin,
                mTitleView.getMeasuredHeight() + titleLp.topMargin);

        //自定义视图可能在后面添加进来
        if (mCustomView != null && mCustomView.getVisibility() == VISIBLE) {
            MarginLayoutParams customViewLp = (MarginLayoutParams) mCustomView.getLayoutParams();

            int imgBottom = mImgView.getBottom() + imglp.bottomMargin;
            int titleBottom = mTitleView.getBottom() + titleLp.bottomMargin;

            // The content starts below whichever of the title and arrow ends lower, counting their
            // bottom margins.
            int customTop = Math.max(imgBottom, titleBottom);

            mCustomView.layout(customViewLp.leftMargin, customTop + customViewLp.topMargin,
                    getMeasuredWidth() - customViewLp.rightMargin,
                    customTop + mCustomView.getMeasuredHeight());

            // On the first layout the content is at full height, so an initially collapsed section
            // is shrunk to 0 here with no delay.
            if (!isInit) {
                //首次布局时，若初始为收起状态则执行收起动画
                isInit = true;
                if (!mIsExpand) {
                    startCloseAnimator(0);
                }
            }
        }
    }

    private void startOpenAnimator(int startDelay) {
        if (mCloseAnimator != null && mCloseAnimator.isRunning()) {
            mCloseAnimator.cancel();
        }

        // Starts from the current height. If a close stopped at 120 of 300, the open runs 120 to
        // 300.
        mOpenAnimator = ValueAnimator.ofInt(mCurrentHeight, mCustomViewHeight);
        mOpenAnimator.setStartDelay(startDelay);
        mOpenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setViewHeight(mCustomView, (int) animation.getAnimatedValue());
            }
        });

        mOpenAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A final layout request so the header re-measures around the finished height.
                requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mOpenAnimator.start();
    }

    private void startCloseAnimator(int startDelay) {
        if (mOpenAnimator != null && mOpenAnimator.isRunning()) {
            mOpenAnimator.cancel();
        }

        // Shrinks from wherever the content currently is down to 0.
        mCloseAnimator = ValueAnimator.ofInt(mCurrentHeight, 0);
        mCloseAnimator.setStartDelay(startDelay);

        mCloseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mCloseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setViewHeight(mCustomView, (int) animation.getAnimatedValue());
            }
        });

        mCloseAnimator.start();
    }

    /**
     * Writing lp.height replaces WRAP_CONTENT, so the content keeps the animated height until the
     * next animation. It also records that height in mCurrentHeight for later reversals and delay
     * calculations.
     */
    private void setViewHeight(View view, int height) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        lp.height = height;
        mCurrentHeight = height;
        view.requestLayout();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML children get margin params, which onMeasure and onLayout cast to.
        return new MarginLayoutParams(mContext, attrs);
    }


    /**
     * Receives the state the section is switching to; it is called only from onClick.
     */
    public interface ExpandListener {
        void onExpandChanged(boolean nextState);
    }
}
