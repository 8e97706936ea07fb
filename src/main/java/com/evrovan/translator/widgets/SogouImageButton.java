package com.evrovan.translator.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image used as a button: clickable, and drawn half transparent while pressed.
 */
public class SogouImageButton extends ImageView {

    public SogouImageButton(Context context) {
        this(context, null);
    }

    public SogouImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1f);
    }
}
