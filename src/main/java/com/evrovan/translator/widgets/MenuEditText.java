/*
 * Wraps EditText's text-menu handling so that onTextContextMenuItem first tells the registered
 * listener about cut, copy or paste. It then always passes the id to the base class, so the action
 * itself still runs after the callback.
 */
package com.evrovan.translator.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that tells its MenuClickListener when cut, copy or paste is chosen from its text
 * menu, before the action runs.
 */
public class MenuEditText extends EditText {
    private MenuClickListener mMenuClickListener;

    public MenuEditText(Context context) {
        super(context);
    }

    public MenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface MenuClickListener {
        void onCut();

        void onCopy();

        void onPaste();
    }

    public void setMenuClickListener(MenuClickListener listener) {
        mMenuClickListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // With no listener set, or for any other menu id such as select all, nothing is called and
        // only the base action runs.
        if (mMenuClickListener != null) {
            if (id == android.R.id.cut) {
                mMenuClickListener.onCut();
            } else if (id == android.R.id.copy) {
                mMenuClickListener.onCopy();
            } else if (id == android.R.id.paste) {
                mMenuClickListener.onPaste();
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
