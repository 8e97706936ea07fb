package com.evrovan.translator.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner drawn over the picture while its text is being recognised: a glowing line that runs
 * from top to bottom again and again while setDrawScanRect(true) is in force.
 */
public class ViewfinderView extends View {
    private static final long FRAME_MS = 16;
    private static final long SWEEP_MS = 1500;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawScanRect;
    private long mStart;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawScanRect(boolean draw) {
        if (draw && !mDrawScanRect) {
            mStart = System.currentTimeMillis();
        }
        mDrawScanRect = draw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mDrawScanRect) {
            return;
        }
        float band = 40 * getResources().getDisplayMetrics().density;
        float y = (System.currentTimeMillis() - mStart) % SWEEP_MS / (float) SWEEP_MS * getHeight();
        // a fading band above the line, brightest at the line itself
        mPaint.setShader(new LinearGradient(0, y - band, 0, y, 0x0000C853, 0x8800C853, Shader.TileMode.CLAMP));
        canvas.drawRect(0, y - band, getWidth(), y, mPaint);
        mPaint.setShader(null);
        mPaint.setColor(0xFF00C853);
        canvas.drawRect(0, y - 2, getWidth(), y + 2, mPaint);
        postInvalidateDelayed(FRAME_MS);
    }
}
