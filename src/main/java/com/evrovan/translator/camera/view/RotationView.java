/*
 * Draws a framing overlay with four corner marks at fixed places and a hint centred in the view,
 * turned by the degrees of the last orientation state it was given. setRotationState only stores
 * the angle and invalidates, and onDraw reads it when the view is next drawn.
 */
package com.evrovan.translator.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.translator.camera.view.orientation.OrientationBase;

/**
 * The overlay on the camera preview: the corner marks of the framing area and a hint that turns
 * with the phone (setRotationState), so it reads upright in every held orientation.
 */
public class RotationView extends View {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read once in the constructor, and every size here is dp times this value, so at density 2
     * the stroke is 6 px, the text 28 px, the margin 60 px and each corner arm 48 px.
     */
    private final float mDensity;
    private int mDegrees;

    public RotationView(Context context) {
        this(context, null);
    }

    public RotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mLinePaint.setColor(0xFFFFFFFF);
        mLinePaint.setStrokeWidth(3 * mDensity);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(14 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setShadowLayer(2 * mDensity, 0, 0, 0x99000000);
    }

    public void setRotationState(OrientationBase state) {
        mDegrees = state.degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float margin = 30 * mDensity;
        float len = 24 * mDensity;
        float l = margin;
        float t = margin;
        float r = getWidth() - margin;
        float b = getHeight() - margin;
        // Four corners, four floats each: x, y, then the sign of the horizontal and the vertical
        // arm, so every arm points inward; at density 2 in a 1080 px wide view the top-right
        // corner sits at x 1020 and its arm runs left to 972.
        float[] corners = {l, t, 1, 1, r, t, -1, 1, l, b, 1, -1, r, b, -1, -1};
        for (int i = 0; i < corners.length; i += 4) {
            float x = corners[i];
            float y = corners[i + 1];
            canvas.drawLine(x, y, x + corners[i + 2] * len, y, mLinePaint);
            canvas.drawLine(x, y, x, y + corners[i + 3] * len, mLinePaint);
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Saving and restoring keeps the rotation on the hint alone, so any later drawing on this
        // canvas is not turned with it.
        canvas.save();
        canvas.rotate(mDegrees, cx, cy);
        canvas.drawText("请将文字置于框内", cx, cy, mTextPaint);
        canvas.restore();
    }
}
