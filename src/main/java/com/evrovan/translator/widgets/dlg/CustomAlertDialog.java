/*
 * Builds a plain dialog in code: the constructor lays out a vertical LinearLayout of title,
 * message and a right-aligned button row, and routes both buttons to onClick. onClick calls the
 * callback for the pressed button and then dismiss, and the overridden dismiss adds onDismiss, so
 * a button press gives two callbacks in that order. showDialogWithoutTitle chains construction,
 * message, callback and show.
 */
package com.evrovan.translator.widgets.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with an optional title, an OK and a Cancel button; the sibling of
 * CustomEditDialog without its text field. OK calls onConfirm (with an empty text), Cancel calls
 * onCancel; every close, by a button, Back or a tap outside, then calls onDismiss.
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final Button mOkBtn;
    private final Button mCancelBtn;
    private DialogCallback mCallback;

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        // 20dp in pixels; the bottom padding and the gaps under the title and above the button row
        // use half of it.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad / 2);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setTextColor(0xFF222222);
        mTitleView.setPadding(0, 0, 0, pad / 2);
        // Hidden until setTitle gets non-empty text, so an untitled dialog has no blank gap above
        // the message.
        mTitleView.setVisibility(View.GONE);
        mMessageView = new TextView(context);
        mMessageView.setTextSize(15);
        mMessageView.setTextColor(0xFF444444);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad / 2, 0, 0);
        mCancelBtn = new Button(context);
        mCancelBtn.setText(android.R.string.cancel);
        mOkBtn = new Button(context);
        mOkBtn.setText(android.R.string.ok);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        // Cancel is added first, so with END gravity OK sits at the far right.
        buttons.addView(mCancelBtn);
        buttons.addView(mOkBtn);
        root.addView(mTitleView);
        root.addView(mMessageView);
        root.addView(buttons);
        setContentView(root);
    }

    public static void showDialogWithoutTitle(Context context, String msg, DialogCallback callback) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setDialogCallback(callback);
        dialog.show();
    }

    public void setDialogCallback(DialogCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // A null or empty title hides the view again.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int resId) {
        mMessageView.setText(resId);
    }

    public void setMessage(String msg) {
        mMessageView.setText(msg);
    }

    /**
     * Both are string resource ids; the first labels OK, the second Cancel.
     */
    public void setBtnResId(int okResId, int cancelResId) {
        mOkBtn.setText(okResId);
        mCancelBtn.setText(cancelResId);
    }

    @Override
    public void onClick(View view) {
        // Any view other than mOkBtn counts as Cancel.
        if (mCallback != null) {
            if (view == mOkBtn) {
                mCallback.onConfirm("");
            } else {
                mCallback.onCancel();
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // isShowing stops a second onDismiss when dismiss is called on a dialog that is already
        // closed or was never shown.
        if (isShowing() && mCallback != null) {
            mCallback.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // a finishing activity can no longer show a window
        if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
            // When the activity is finishing the call does nothing, so no callback will ever fire
            // for this dialog.
            super.show();
        }
    }
}
