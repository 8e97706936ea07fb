/*
 * Opens a URL handed over in an intent extra inside the web view supplied by the base web-view
 * activity. jumpGeneralWebView packs the URL and starts the activity, onInitCompleted reads it
 * back and loads it, and the back button closes the screen.
 */
package com.evrovan.translator.web.outter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evrovan.translator.R;
import com.wlx.common.util.NetworkUtils;
import com.evrovan.translator.web.BaseWebviewActivity;

/**
 * The activity to show general web view
 */
public class GeneralWebViewActivity extends BaseWebviewActivity implements View.OnClickListener {
    public static final String GENERAL_WEB_URL = "GENERAL_WEB_URL";
    private String mUrl;

    /**
     * Any Context can start the activity, and the URL travels under the GENERAL_WEB_URL key.
     */
    public static void jumpGeneralWebView(Context context, String url) {
        Intent intent = new Intent(context, GeneralWebViewActivity.class);
        intent.putExtra(GENERAL_WEB_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onInitCompleted(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Prefixing "" turns a missing extra into the text "null" rather than a null
            // reference.
            mUrl = "" + (getIntent().getStringExtra(GENERAL_WEB_URL));
        }
        // The page is loaded only when a network is available; otherwise a long toast is shown and
        // the web view stays empty.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mWebView.loadUrl(mUrl);
        } else {
            Toast.makeText(GeneralWebViewActivity.this, R.string.error_net, Toast.LENGTH_LONG).show();
        }
        // The back listener is set on both network paths, so the screen can always be closed.
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_normal;
    }

    @Override
    protected FrameLayout getWebViewWrapper() {
        return (FrameLayout) findViewById(R.id.webview_wrapper);
    }

}
