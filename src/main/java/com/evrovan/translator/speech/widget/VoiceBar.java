/*
 * Holds one bar's drawing state; getX returns fixedX unless it still holds the -1 sentinel,
 * otherwise position.x.
 */
package com.evrovan.translator.speech.widget;

import android.graphics.PointF;

public class VoiceBar {
    public int kind;
    public String label;
    public float minX = -1;
    public float fixedX = -1;
    public PointF position;
    public float scale;
    public int alpha = 255;

    public float getX() {
        return this.fixedX != -1 ? this.fixedX : position.x;
    }
}
