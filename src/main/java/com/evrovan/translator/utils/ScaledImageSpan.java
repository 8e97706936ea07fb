/*
 * Inline image span that scales its drawable both when measuring the line and when drawing.
 */
package com.evrovan.translator.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan whose picture is drawn, and takes room, at scale times its bounds, standing on
 * the line bottom.
 */
public class ScaledImageSpan extends ImageSpan {
    private final float scale;

    public ScaledImageSpan(Drawable drawable, int verticalAlignment, float scale) {
        super(drawable, verticalAlignment);
        this.scale = scale;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Ascent becomes minus the scaled height and descent 0, so the line reserves the whole
        // image above the baseline; a 20 px drawable at scale 1.5 asks for 30 px.
        int height = Math.round(getDrawable().getBounds().height() * scale);
        if (fm != null) {
            fm.ascent = -height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return Math.round(getDrawable().getBounds().width() * scale);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        float height = drawable.getBounds().height() * scale;
        canvas.save();
        // Translating to bottom minus the scaled height puts the image's lower edge on the line
        // bottom; scaling comes after, so that offset stays in unscaled pixels.
        canvas.translate(x, bottom - height);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
    }
}
