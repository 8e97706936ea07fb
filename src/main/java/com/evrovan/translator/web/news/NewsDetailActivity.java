/*
 * Shows one news feed page in the web view, with a back button, a share button opening a bottom
 * share dialog, and a JavaScript bridge the page can use to share or show and hide the top bar.
 * Everything is wired in onInitCompleted, and only when the intent carries a non-empty
 * "feed_link". The presenter is created there too, so without a link it stays null. Clicks and
 * bridge calls first check the network and whether the target app is installed, then hand the
 * share to NewsDetailPresenter, which reports events and calls dismissDialog back through
 * ShareContract.View. onNewIntent reuses the page for another feed.
 */
package com.evrovan.translator.web.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrovan.translator.R;
import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.utils.DensityUtils;
import com.wlx.common.util.NetworkUtils;
import com.evrovan.translator.web.BaseWebviewActivity;
import com.evrovan.translator.widgets.BottomDialog;
import com.evrovan.translator.widgets.webview.CustomWebView;

public class NewsDetailActivity extends BaseWebviewActivity implements View.OnClickListener, ShareContract.View {
    private BottomDialog mDialog;
    private RelativeLayout mNaviView;
    private NewsDetailPresenter mPresenter;

    @Override
    public void onClick(View v) {
        // The top-bar buttons and the three dialog entries all share this listener, so their ids
        // are told apart here.
        switch (v.getId()) {
            case R.id.share:
                showDialog();
                break;
            case R.id.back:
                // The return is reported before finish, while the presenter is still in use.
                mPresenter.reportReturn();
                finish();
                break;
            case R.id.ll_share_qq:
                showQQ();
                // After a native tap the channel click is reported after the share attempt; the
                // bridge methods report it before.
                mPresenter.onBottomShareClick();
                break;
            case R.id.ll_share_wx:
                showWX(false);
                mPresenter.onBottomShareClick();
                break;
            case R.id.ll_share_friends:
                showWX(true);
                mPresenter.onBottomShareClick();
                break;
        }

    }

    private void showQQ() {
        // Without network only a toast is shown and the dialog stays open. When the app is
        // missing, the dialog is closed here. On success the presenter's doShare closes it.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!DensityUtils.isQqInstalled(this)) {
                Toast.makeText(NewsDetailActivity.this, R.string.no_qq_alert, Toast.LENGTH_SHORT).show();
                dismissDialog();
            } else {
                mPresenter.shareToQq();
            }
        } else {
            Toast.makeText(NewsDetailActivity.this, R.string.no_network_alert, Toast.LENGTH_SHORT).show();
        }
    }

    private void showWX(boolean share2Friends) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!DensityUtils.isWxInstalled(this)) {
                Toast.makeText(NewsDetailActivity.this, R.string.no_wx_alert, Toast.LENGTH_SHORT).show();
                dismissDialog();
            } else {
                mPresenter.shareToWeChat(share2Friends);
            }
        } else {
            Toast.makeText(NewsDetailActivity.this, R.string.no_network_alert, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The base class calls this from the web view client, so page load errors reach the
        // presenter as a load-error report.
        mPresenter.onLoadError();
    }

    @Override
    protected boolean needOpenActivityDurationTrack() {
        return true;
    }

    @Override
    public Activity getViewAct() {
        return this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPresenter == null) {
            // Opened without a link before: set up for this one as a fresh start does.
            setIntent(intent);
            onInitCompleted(null);
            return;
        }
        // Reuses this instance for a new feed. The old feed's reading is reported first; then it
        // loads the new link, restarts the reading time and re-reads the extras, so reports and
        // shares use the new feed.
        mPresenter.release();
        // Reads the link straight from the new intent's extras, before parseIntent updates the
        // presenter's fields.
        mWebView.loadUrl(intent.getExtras().getString("feed_link"));
        mPresenter.recordStartTime();
        mPresenter.parseIntent(intent);
    }

    @Override
    protected void onInitCompleted(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("feed_link");
        // With no link, none of the views below are wired and mPresenter stays null.
        if (!TextUtils.isEmpty(url)) {
            mNaviView = findViewById(R.id.navi_view);
            ImageView mShare = findViewById(R.id.share);
            mShare.setOnClickListener(this);

            ImageView mBack = findViewById(R.id.back);
            mBack.setOnClickListener(this);
            // Makes the JsBridge methods callable from the page under the name "JSInvoker". Only
            // methods marked @JavascriptInterface are reachable.
            mWebView.addJavascriptInterface(new JsBridge(), "JSInvoker");
            mWebView.loadUrl(url);
            mWebView.setOnScrollChangeListener(new CustomWebView.OnWebScrollListener() {
                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, float scale) {
                    // Example: height 800, scrollY 400 and scale 2400 give 1200 / 2400 * 100 = 50.
                    // The cast drops the fraction, and the presenter keeps only the largest value.
                    int percent = (int) ((mWebView.getMeasuredHeight() + scrollY) / scale * 100);
                    mPresenter.updateMaxScroll(percent);
                }
            });
            mPresenter = new NewsDetailPresenter(this);
            // The start time is recorded before parseIntent, which sends the open report and
            // resets the image and scroll state.
            mPresenter.recordStartTime();
            mPresenter.parseIntent(getIntent());
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_detail;
    }

    @Override
    protected FrameLayout getWebViewWrapper() {
        return findViewById(R.id.webview_wrapper);
    }

    private class JsBridge {
        @JavascriptInterface
        public void shareWXSession() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.onBottomShareClick();
                    showWX(false);
                }
            });
        }

        @JavascriptInterface
        public void shareWXTimeline() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.onBottomShareClick();
                    showWX(true);
                }
            });
        }

        @JavascriptInterface
        public void shareQQSession() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.onBottomShareClick();
                    showQQ();
                }
            });
        }

        @JavascriptInterface
        public void showTopBar() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mNaviView.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void hideTopBar() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mNaviView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The dialog is built once on first use and then reused, and its three entries send clicks to
     * onClick. The share-button report is sent on every call, even when the dialog is already
     * showing.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new BottomDialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
            mDialog.setContentView(view);
            View mQQ = view.findViewById(R.id.ll_share_qq);
            View mWX = view.findViewById(R.id.ll_share_wx);
            View mFriends = view.findViewById(R.id.ll_share_friends);
            mQQ.setOnClickListener(this);
            mWX.setOnClickListener(this);
            mFriends.setOnClickListener(this);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        mPresenter.onShareButtonClick();
    }

    @Override
    public void dismissDialog() {
        // Does nothing when the dialog was never built or is already hidden, so the presenter can
        // call it before every share.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Adds nothing to the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null when the page was opened without a link.
     */
    @Override
    protected BasePresenter getBasePrensenter() {
        return mPresenter;
    }
}
