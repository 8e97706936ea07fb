/*
 * Shows a splash layout and checks storage and phone-state permissions through
 * SplashPermissionHelper. One second later it opens EntryActivity and finishes, whether the
 * permissions were granted, denied or permanently refused; a refusal only adds a toast first. When
 * the launching intent carries a non-empty noti_title extra, the notification's feed extras are
 * copied into the EntryActivity intent with PushHelper. dispatchKeyEvent sends the first back-key
 * press to ShellLoader and consumes every key event.
 */
package com.evrovan.translator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.home.EntryActivity;
import com.evrovan.translator.push.PushHelper;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import shell.loader.ShellLoader;

@RuntimePermissions
public class SplashActivity extends BaseActivity {
    @Override
    protected boolean isNeedUMengState() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This either enters at once or requests permissions; the answer returns through
        // onRequestPermissionsResult.
        SplashPermissionHelper.checkAndEnter(this);
    }

    /**
     * This is package-private so SplashPermissionHelper can call it once all permissions are
     * granted.
     */
    @NeedsPermission({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    void enterHomeActivity() {
        enter();
    }

    private void enter() {
        // The runnable runs on the main looper after 1000 ms, and both navigation and finish
        // happen inside it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, EntryActivity.class);
                if (SplashActivity.this.getIntent() != null) {
                    // Only noti_title decides the branch; the other four extras are forwarded even
                    // when they are null.
                    if (!TextUtils.isEmpty(SplashActivity.this.getIntent().getStringExtra("noti_title"))) {
                        Intent src = SplashActivity.this.getIntent();
                        PushHelper.putFeedExtras(intent, src.getStringExtra("feed_id"), src.getStringExtra("feed_link"), src.getStringExtra("cover_img"), src.getStringExtra("noti_title"), src.getStringExtra("noti_sub_title"));
                    } else if (SplashActivity.this.getIntent().getData() != null) {
                    }
                }
                SplashActivity.this.startActivity(intent);
                // Finishing removes the splash, so going back from EntryActivity does not show it
                // again.
                SplashActivity.this.finish();
            }
        }, 1000L);
    }

    @Override
    protected boolean onBackKeyDown() {
        finish();
        return true;
    }

    @OnPermissionDenied({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    void showDenied() {
        // Shows a long toast and then still enters, so denial does not block the app.
        Toast.makeText(this, "您关闭了一些权限,需要打开才能正常使用~", Toast.LENGTH_LONG).show();
        enter();
    }

    @OnNeverAskAgain({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    void showNeverAsk() {
        // This is the permanent-refusal case; its toast points the user to settings, and then the
        // app still enters.
        Toast.makeText(this, "您需要在设置中打开相关权限才能正常使用哟~", Toast.LENGTH_LONG).show();
        enter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is handled only by the helper; super is not called.
        SplashPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // super runs first so the base context is attached before ShellLoader receives it.
        super.attachBaseContext(context);
        ShellLoader.attach(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is forwarded, and held-key repeats are
        // skipped; 6 is passed as given.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            ShellLoader.handleBackKey(getApplicationContext(), this, 6);
        }
        // Returning true for every event, without calling super, keeps all key events from the
        // default dispatch.
        return true;
    }
}
