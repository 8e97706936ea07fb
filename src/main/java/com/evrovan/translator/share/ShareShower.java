/*
 * Shows a bottom dialog of share targets and turns a tap into a share through ShareObjectFactory.
 * showShareDialog must run first: it stores the listener, the optionally sanitized title and
 * content, the URL and the activity in fields that onClick, allowShare, startShare and
 * createShareObject read later. The dialog and its view are built once per instance and reused.
 * getDialogLayoutId and initDialogView are hooks a subclass overrides to change the layout, while
 * createShareObject, getDrawableBytes and getDrawableUrl change what is shared. Each tap checks
 * network, app install and title length, shares, then dismisses the dialog.
 */
package com.evrovan.translator.share;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.passport.ShareObjectFactory;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.DrawableBytes;
import com.wlx.common.util.NetworkUtils;
import com.evrovan.translator.utils.TextFormatUtils;
import com.evrovan.translator.widgets.BottomDialog;

public class ShareShower implements View.OnClickListener {

    /**
     * Created lazily by the first showShareDialog call and kept for later calls.
     */
    private BottomDialog mDialog;

    public static final int TYPE_QQ = 1;
    public static final int TYPE_WX = 2;
    public static final int TYPE_WX_FRIEND = 3;
    protected ShareListener mShareListener;
    protected Activity mActivity;
    private IResponseUIListener mResponseUIListener;
    private String mShareTitle;
    private String mShareContent;
    private String mUrl;
    /**
     * Last chosen target, set in onClick before startShare runs, and read back through getType.
     */
    private int mType;

    public void setShareListener(ShareListener listener) {
        mShareListener = listener;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void onClick(View v) {
        // Listener callbacks fire and mType is set before allowShare runs, so both happen even
        // when the share is later refused.
        int i = v.getId();
        if (i == R.id.ll_share_qq) {
            if (mShareListener != null) {
                mShareListener.onQqShareStart(mShareTitle);
            }
            mType = TYPE_QQ;
            startShare(TYPE_WX, R.string.no_qq_alert, "com.tencent.mobileqq");

        } else if (i == R.id.ll_share_wx) {
            if (mShareListener != null) {
                mShareListener.onWeixinShareStart(false, mShareTitle);
            }
            mType = TYPE_WX;
            startShare(TYPE_QQ, R.string.no_wx_alert, "com.tencent.mm");

        } else if (i == R.id.ll_share_friends) {
            if (mShareListener != null) {
                mShareListener.onWeixinShareStart(true, mShareTitle);
            }
            mType = TYPE_WX_FRIEND;
            startShare(TYPE_WX_FRIEND, R.string.no_wx_alert, "com.tencent.mm");

        }
    }

    /*
     * @param outputText 分享的文字
     * @param showText  分享的内容
     * @param sanitize  是否需要过滤
     */
    public void showShareDialog(final Activity activity, String outputText, String showText, boolean sanitize, String url, final IResponseUIListener listener) {
        mResponseUIListener = listener;
        // With sanitize true, both texts pass through removeTagsAndSymbols; otherwise they are
        // stored as given.
        mShareTitle = sanitize ? TextFormatUtils.removeTagsAndSymbols(outputText, true) : outputText;
        mShareContent = sanitize ? TextFormatUtils.removeTagsAndSymbols(showText, true) : showText;
        mUrl = url;
        mActivity = activity;

        // Later calls reuse the dialog and view built on the first call, still tied to the first
        // activity; only the fields above are refreshed.
        if (mDialog == null) {
            mDialog = new BottomDialog(activity, R.style.dialog);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(getDialogLayoutId(), null);
            initDialogView(dialogView);
        }
        // Keeps a second call from re-showing a dialog that is already open.
        if (!mDialog.isShowing()) mDialog.show();
    }

    protected void initDialogView(View dialogView) {
        // Subclasses call super so the three share entries keep this class as their click
        // listener.
        mDialog.setContentView(dialogView);
        View Qq = dialogView.findViewById(R.id.ll_share_qq);
        View Wx = dialogView.findViewById(R.id.ll_share_wx);
        View Circle = dialogView.findViewById(R.id.ll_share_friends);
        Qq.setOnClickListener(this);
        Wx.setOnClickListener(this);
        Circle.setOnClickListener(this);
    }

    protected int getDialogLayoutId() {
        return R.layout.dialog_share;
    }

    /**
     * Builds the link from the title encoded by Uri.encode, and always asks for sanitizing.
     */
    public void showShareDialog(final Activity activity, String title, String content, final IResponseUIListener listener) {
        String url = "http://dict.translator.example/dictwap/?keyword=" + Uri.encode(title);
        this.showShareDialog(activity, title, content, true, url, listener);
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Checks run in order: network, then whether the app is installed, then title length; the
     * first failure shows its toast and returns false. A 501-character title is refused, while
     * exactly 500 passes.
     */
    private boolean allowShare(@StringRes int msgId, String packageName) {
        if (NetworkUtils.isNetworkAvailable(SogouApplication.getInstance())) {
            if (!DensityUtils.isPackageInstalled(packageName)) {
                Toast.makeText(mActivity, msgId, Toast.LENGTH_SHORT).show();
                return false;
            } else if (mShareTitle.length() > 500) {
                Toast.makeText(mActivity, "分享失败,分享文字过长", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(mActivity, R.string.no_network_alert, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * dismissDialog runs whether or not the share was allowed or an object was built.
     */
    private void startShare(int type, @StringRes int msgId, String packageName) {
        if (allowShare(msgId, packageName)) {
            BaseShareObject shareObject = createShareObject(mShareTitle, mShareContent, type);
            // A type that createShareObject does not handle gives null, and then nothing is sent.
            if (shareObject != null) {
                ShareObjectFactory.share(mActivity, type, shareObject, mResponseUIListener);
            }
        }
        dismissDialog();
    }

    /**
     * The base behavior shares a web page at mUrl with title and content; the QQ and friends cases
     * attach thumbnail bytes, the WX case a thumbnail URL.
     */
    protected BaseShareObject createShareObject(String title, String content, int type) {
        BaseShareObject shareObject = null;
        switch (type) {
            case TYPE_QQ:
                shareObject = ShareObjectFactory.createWebObject(false, mUrl, title, content, getDrawableBytes(TYPE_QQ));
                break;
            case TYPE_WX:
                shareObject = ShareObjectFactory.createUrlObject(mActivity, mUrl, title, content, getDrawableUrl(TYPE_WX));
                break;
            case TYPE_WX_FRIEND:
                shareObject = ShareObjectFactory.createWebObject(true, mUrl, title, content, getDrawableBytes(TYPE_WX_FRIEND));
                break;
        }
        return shareObject;
    }


    /**
     * Every path, including TYPE_WX falling through its break and any unknown type, ends with the
     * same applogo bytes.
     */
    public byte[] getDrawableBytes(int type) {
        switch (type) {
            case TYPE_QQ:
                return DrawableBytes.getDrawableBytes(R.drawable.applogo);
            case TYPE_WX:

                break;
            case TYPE_WX_FRIEND:
                return DrawableBytes.getDrawableBytes(R.drawable.applogo);
        }
        return DrawableBytes.getDrawableBytes(R.drawable.applogo);
    }

    /**
     * Returns the same image URL for every type.
     */
    public String getDrawableUrl(int type) {
        return "http://cdn.translator.example/phonetic/transapp_channel/cidian/share_logo1.png";
    }

    /**
     * These callbacks fire on tap, before any network, install or length check.
     */
    public interface ShareListener {
        void onQqShareStart(String text);

        void onWeixinShareStart(boolean isCircle, String text);
    }
}
