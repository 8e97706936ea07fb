/*
 * Shows an editable text field prefilled with a message, with OK and Cancel buttons, and hands the
 * trimmed text to a DialogCallback. Setters called before onCreate store their values in fields,
 * and onCreate applies them once the layout is inflated; after that, the same setters write to the
 * views directly. show() is skipped for a finishing host activity and opens the soft keyboard
 * shortly after showing, while dismiss() reports onDismiss and hides the keyboard. A blank
 * confirmation keeps the dialog open.
 */
package com.evrovan.translator.widgets.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.base.BaseActivity;
import com.wlx.common.util.NetworkUtils;
import com.wlx.common.util.ToastUtils;

public class CustomEditDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private EditText editText;
    private Button cancelBtn;
    private View divider;
    private Button okBtn;
    private TextView msgTv;
    private TextView summaryTv;
    private TextView titleTv;
    /**
     * Default title shown unless setTitle stores another non-zero id before creation.
     */
    private int mTitleResId = R.string.tips;
    private String mMsgInfo = "";
    private int mMsgResId;
    private int mSummaryResId;
    private int mCancelResId;
    private int mOkResId;
    /**
     * Set when removeCancelBtn runs before the views exist; onCreate then hides the button and
     * divider.
     */
    private boolean mPendingRemoveCancel = false;
    private DialogCallback mCallback;
    /**
     * When true, Back behaves like tapping Cancel, so onCancel is reported.
     */
    private boolean mIsBackPerformNegative = false;
    private boolean isShowTitleBar = true;

    /**
     * requestWindowFeature works here because it runs before setContentView, which happens later
     * in onCreate.
     */
    public CustomEditDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        this.setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void showDialogWithoutTitle(Context context, String msg, DefaultDialogCallback callback) {
        showDialogWithoutTitle(context, msg, R.string.ok, R.string.cancel, callback);
    }

    /**
     * The field is focused first so the input method has a target to show the keyboard for.
     */
    private void showInput(){
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) SogouApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);//显示软键盘
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void hideInput(){
        InputMethodManager inputManager = (InputMethodManager) SogouApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Builds, configures and shows in one call; any exception during setup or show is caught, so
     * the caller sees no error.
     */
    public static void showDialogWithoutTitle(Context context, String msg, int okResId, int cancelResId, DialogCallback callback) {
        try {
            CustomEditDialog dialog = new CustomEditDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setMessage(msg);
            dialog.setBtnResId(okResId, cancelResId);

            dialog.setTitleBarVisible(false);

            dialog.setDialogCallback(callback);
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Needs onCreate to have run, since editText is only assigned in initView.
     */
    public String getETText(){
        return editText.getText().toString().trim();
    }

    /**
     * Same setup as showDialogWithoutTitle but returns the dialog unshown, or null if setup threw,
     * so callers must null-check and call show() themselves.
     */
    public static CustomEditDialog genDialogWithoutTitle(Context context, String msg, int okResId, int cancelResId, DefaultDialogCallback callback) {
        CustomEditDialog dialog = null;
        try {
            dialog = new CustomEditDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setMessage(msg);
            dialog.setBtnResId(okResId, cancelResId);
            dialog.setTitleBarVisible(false);
            dialog.setDialogCallback(callback);
        } catch (Exception e) {
            dialog = null;
        }
        return dialog;
    }


    public void setDialogCallback(DialogCallback callback) {
        mCallback = callback;
    }


    /**
     * A zero id is ignored; after creation the view is updated and mTitleResId keeps its old
     * value.
     */
    @Override
    public void setTitle(int resId) {
        if (resId != 0) {
            if (titleTv != null) {
                titleTv.setText(resId);
            } else {
                mTitleResId = resId;
            }
        }
    }

    /**
     * Null or empty text is ignored; because msgTv and editText are the same view, the text lands
     * in the editable field.
     */
    public void setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (msgTv != null) {
                msgTv.setText(msg);
            } else {
                mMsgInfo = msg;
            }

            if(editText != null){
                // Puts the cursor after the prefilled text so typing appends to it.
                editText.setSelection(editText.length());
            }
        }
    }

    /**
     * If both a resource id and a string are stored before creation, onCreate uses the id.
     */
    public void setMessage(int resId) {
        if (resId != 0) {
            if (msgTv != null) {
                msgTv.setText(resId);
            } else {
                mMsgResId = resId;
            }
        }
    }

    public void setSummary(int resId) {
        if (resId != 0) {
            if (summaryTv != null) {
                summaryTv.setText(resId);
                summaryTv.setVisibility(View.VISIBLE);
            } else {
                mSummaryResId = resId;
            }
        }
    }

    /**
     * Only works once the view exists; before onCreate the colour is dropped.
     */
    public void setSummaryTextColor(int color) {
        if (summaryTv != null) {
            summaryTv.setTextColor(color);
        }
    }

    /**
     * Both ids must be non-zero, otherwise neither button label changes.
     */
    public void setBtnResId(int okResId, int cancelResId) {
        if (cancelResId == 0 || okResId == 0) {
            return;
        }
        if (cancelBtn != null) {
            cancelBtn.setText(cancelResId);
        } else {
            mCancelResId = cancelResId;
        }
        if (okBtn != null) {
            okBtn.setText(okResId);
        } else {
            mOkResId = okResId;
        }
    }

    public void setBackPerformNegativeBtnClick(boolean value) {
        mIsBackPerformNegative = value;
    }

    @Override
    public void onBackPressed() {
        // Routed through the Cancel button only while it is visible and enabled; otherwise Back
        // uses the default Dialog handling.
        if (mIsBackPerformNegative && cancelBtn != null && cancelBtn.getVisibility() == View.VISIBLE && cancelBtn.isEnabled()) {
            cancelBtn.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_item);
        // A null argument resolves to Dialog's CharSequence overload, not the int override above.
        setTitle(null);
        // Views must be looked up before the pending values are applied, since the setters below
        // write to views only when these are non-null.
        initView();
        if (mMsgResId != 0) {
            setMessage(mMsgResId);
        } else if (!TextUtils.isEmpty(mMsgInfo)) {
            setMessage(mMsgInfo);
        }
        if (mTitleResId != 0) {
            setTitle(mTitleResId);
        }
        if (mSummaryResId != 0) {
            setSummary(mSummaryResId);
            summaryTv.setVisibility(View.VISIBLE);
        } else {
            summaryTv.setVisibility(View.GONE);
        }

        // Labels are applied only as a pair, matching the rule in setBtnResId.
        if (mOkResId != 0 && mCancelResId != 0) {
            okBtn.setText(mOkResId);
            cancelBtn.setText(mCancelResId);
        }

        if(isShowTitleBar) {
            findViewById(R.id.dlg_titlebar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dlg_titlebar).setVisibility(View.GONE);
        }

        if (mPendingRemoveCancel) {
            removeCancelBtnInternal();
        }
    }

    public void setTitleBarVisible(boolean show) {
        isShowTitleBar = show;
    }


    private void initView() {
        titleTv = findViewById(R.id.title);
        msgTv = findViewById(R.id.message);
        // Same id as msgTv, so both fields refer to one view.
        editText = findViewById(R.id.message);
        summaryTv = findViewById(R.id.summary);
        okBtn = findViewById(R.id.ok_btn);
        cancelBtn = findViewById(R.id.cancel_btn);

        divider = findViewById(R.id.divider);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // The length filter caps the text at 5000 characters; the watcher then shows a toast
        // whenever an edit leaves the text at 5000, e.g. typing the 5000th character, but only
        // while the network is available.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
        editText.setSelection(editText.length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (NetworkUtils.isNetworkAvailable(mContext)){
                    try {
                        if(editText.getText().length() >= 5000) {
                            ToastUtils.show(mContext, "文字长度超过5000字超出部分无法翻译");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel reports onCancel and then, through dismiss, onDismiss.
        if (id == R.id.cancel_btn) {
            if (mCallback != null) {
                mCallback.onCancel();
            }
            dismiss();
        } else if (R.id.ok_btn == id) {
            // Text such as "   " trims to empty, so a toast is shown and the dialog stays open.
            if(TextUtils.isEmpty(editText.getText().toString().trim())){
                ToastUtils.show(mContext, "内容不能为空");
            } else {
                if (mCallback != null) {
                    // Order on confirm is onConfirm with the trimmed text, then onDismiss from
                    // dismiss().
                    mCallback.onConfirm(editText.getText().toString().trim());
                }
                dismiss();
            }
        }
    }

    public void removeCancelBtn() {
        // Before onCreate the views are null, so removal is deferred to onCreate.
        if (cancelBtn == null || divider == null) {
            mPendingRemoveCancel = true;
        } else {
            removeCancelBtnInternal();
        }
    }

    private void removeCancelBtnInternal() {
        if (cancelBtn != null) {
            cancelBtn.setVisibility(View.GONE);
        }
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The callback hears onDismiss on every dismiss, including after Cancel and OK.
        if (mCallback != null) {
            mCallback.onDismiss();
        }
        // Hidden while the field still has its window token; a dialog never created has no field.
        if (editText != null) {
            hideInput();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Shows unless the context is a BaseActivity that reports itself finishing or destroyed;
        // other contexts always show.
        if (!(mContext instanceof BaseActivity) || !((BaseActivity) mContext).isFinishOrDestroy()) {
            super.show();
            // The keyboard request is posted on the field with an 80 ms delay, so it runs on the
            // UI thread after show() returns.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInput();
                }
            },80);
        }
    }
}
