/*
 * Custom view that draws a speaker in code and animates it by redrawing itself. Three states,
 * idle, loading and playing, choose what onDraw paints. A frame counter, reset on each state
 * change, advances on every draw outside idle. Each such draw schedules the next with
 * postInvalidateDelayed, so the animation runs until stopPlay sets idle.
 */
package com.evrovan.translator.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speaker icon of the read-aloud buttons. startLoading shows a spinning arc while the audio is
 * being fetched, startPlay animates the sound waves while it plays, and stopPlay returns to the
 * still icon.
 */
public class HornLoadingWrapperView extends View {
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int PLAYING = 2;
    /**
     * Loading redraws every 100 ms, and playing every 300 ms.
     */
    private static final long FRAME_MS = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mState = IDLE;
    private int mFrame;

    public HornLoadingWrapperView(Context context) {
        this(context, null);
    }

    public HornLoadingWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startLoading() {
        setState(LOADING);
    }

    public void startPlay() {
        setState(PLAYING);
    }

    public void stopPlay() {
        setState(IDLE);
    }

    private void setState(int state) {
        mState = state;
        // Resetting the frame makes each state start its animation from the first frame.
        mFrame = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24 dp plus padding, and resolveSize lets an exact or smaller parent size win.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The icon is drawn in the largest centered square of the padded area.
        float s = Math.min(w, h);
        float left = getPaddingLeft() + (w - s) / 2;
        float top = getPaddingTop() + (h - s) / 2;
        float cy = top + s / 2;
        // Gray when idle, blue while loading or playing.
        int color = mState == IDLE ? 0xFF777777 : 0xFF1E88E5;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        // the speaker: a small box and its cone
        mPath.reset();
        mPath.moveTo(left + s * 0.1f, cy - s * 0.12f);
        mPath.lineTo(left + s * 0.25f, cy - s * 0.12f);
        mPath.lineTo(left + s * 0.45f, cy - s * 0.3f);
        mPath.lineTo(left + s * 0.45f, cy + s * 0.3f);
        mPath.lineTo(left + s * 0.25f, cy + s * 0.12f);
        mPath.lineTo(left + s * 0.1f, cy + s * 0.12f);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(s * 0.07f);
        if (mState == LOADING) {
            mRect.set(left + s * 0.04f, top + s * 0.04f, left + s * 0.96f, top + s * 0.96f);
            // Each frame turns the 270-degree arc by 36 degrees, so ten frames at 100 ms make one
            // full turn per second.
            canvas.drawArc(mRect, mFrame * 36, 270, false, mPaint);
        } else {
            // all three waves when still; one to three in turn while playing
            int waves = mState == PLAYING ? mFrame % 3 + 1 : 3;
            // Wave i has radius 0.13 times i of the icon, centered at the cone's mouth; while
            // playing, frame 4 gives 4 % 3 + 1 = 2 waves.
            for (int i = 1; i <= waves; i++) {
                float r = s * 0.13f * i;
                mRect.set(left + s * 0.45f - r, cy - r, left + s * 0.45f + r, cy + r);
                // Sweeping from -45 to +45 degrees around angle 0, which points right, opens each
                // wave away from the speaker.
                canvas.drawArc(mRect, -45, 90, false, mPaint);
            }
        }
        if (mState != IDLE) {
            mFrame++;
            // The next draw is scheduled only from here, so the chain ends once a draw finds the
            // state idle.
            postInvalidateDelayed(mState == PLAYING ? FRAME_MS * 3 : FRAME_MS);
        }
    }
}
