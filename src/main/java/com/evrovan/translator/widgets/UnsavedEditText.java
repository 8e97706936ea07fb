package com.evrovan.translator.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A MenuEditText that keeps no saved state: after the activity is recreated it starts empty, and
 * the screen fills it again itself.
 */
public class UnsavedEditText extends MenuEditText {

    public UnsavedEditText(Context context) {
        super(context);
        setSaveEnabled(false);
    }

    public UnsavedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(false);
    }
}
