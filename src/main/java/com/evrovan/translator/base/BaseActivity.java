/*
 * Base activity that wires each screen's lifecycle into push, event bus, analytics, presenter
 * cleanup and request cancellation. Subclasses switch these on or off by overriding small hook
 * methods, which the lifecycle callbacks check at each step. onCreate registers with the event bus
 * and onDestroy unregisters under the same hook, and onResume and onPause bracket page tracking
 * the same way, so each hook must keep returning the same value for the activity's lifetime.
 * onDestroy runs presenter release, request cancellation and the registered destroy listeners
 * before the framework teardown, and the class also provides slide transitions and back-key
 * interception.
 */
package com.evrovan.translator.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.evrovan.plus.SogouPlus;
import com.evrovan.translator.R;
import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.config.BuildConfig;
import com.evrovan.translator.push.PushHelper;
import com.evrovan.translator.utils.EventBusHelper;
import com.wlx.common.net.http.core.RequestManager;
import com.wlx.common.util.CollectionUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Simple class name of the concrete activity; null until onCreate assigns it.
     */
    public String TAG;
    private boolean mIsDestroyed = false;
    private boolean mIsActiveInFront = false;
    /**
     * Created on the first addOnDestroyListener call, so it stays null for activities that never
     * add one.
     */
    private LinkedList<OnDestroyListener> mOnDestroyListeners;
    /**
     * Static, so shared by every activity: it starts true and the first onStart of any subclass
     * sets it false; nothing in this class sets it back.
     */
    private static boolean isAppBroughtToBackground = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        PushHelper.startPushSession(this);
        // onDestroy unregisters under the same check, so an override must return a constant value.
        if(isNeedEventBus()){
            EventBusHelper.register(this);
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Clearing the window background after the layout is set leaves only the layout's own
        // backgrounds to draw.
        getWindow().setBackgroundDrawable(null);
    }

    protected boolean isNeedEventBus(){
        return false;
    }

    /**
     * Returning false skips both page tracking and duration tracking in onResume and onPause.
     */
    protected boolean isNeedUMengState() {
        return true;
    }

    @Override
    protected void onStart() {
        if (isAppBroughtToBackground()) {
            isAppBroughtToBackground = false;
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        mIsActiveInFront = true;
        SogouPlus.onResume(this);
        // The page end in onPause also needs isOpenSogouMTA to return true, so both hooks decide
        // whether page starts and ends pair up.
        if (isNeedUMengState()) {
            Analytics.onPageStart(getActName());
            if (needOpenActivityDurationTrack()) {
                Analytics.onResume(this);
            }
        }
        super.onResume();
    }

    protected boolean needOpenActivityDurationTrack() {
        return true;
    }

    private String getActName() {
        return this.getClass().getName();
    }

    @Override
    protected void onPause() {
        mIsActiveInFront = false;
        super.onPause();
        // 用于SogouPlus埋点
        SogouPlus.onPause(this);
        if (isNeedUMengState()) {
            if (isOpenSogouMTA()) {
                Analytics.onPageEnd(getActName());
            }
            if (needOpenActivityDurationTrack()) {
                Analytics.onPause(this);
            }
        }
    }

    private void changeStatusbarIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Debug builds dump coverage data on every stop and again on destroy.
        if (BuildConfig.DEBUG) {
            generateCoverageReport();
        }
    }

    public final boolean isAppBroughtToBackground() {
        return isAppBroughtToBackground;
    }

    /**
     * Override hook; null means there is no presenter to release in onDestroy.
     */
    protected BasePresenter getBasePrensenter() {
        return null;
    }

    /**
     * Requests sent with this tag are cancelled in onDestroy; the empty default cancels nothing.
     */
    protected String getCancleTag() {
        return "";
    }

    @Override
    protected void onDestroy() {
        // Called twice here, so an override should return the same instance each time rather than
        // build a new one.
        if (getBasePrensenter() != null) {
            getBasePrensenter().release();
        }
        String cancelTag = getCancleTag();
        if (!TextUtils.isEmpty(cancelTag)) {
            TranslateApi.cancelRequest(cancelTag);
        }
        // Listeners run in insertion order before the event bus is unregistered, then the list is
        // cleared so a listener never runs twice.
        if (CollectionUtils.isNotEmpty(mOnDestroyListeners)) {
            for (OnDestroyListener destroyListener : mOnDestroyListeners) {
                destroyListener.call();
            }
        }
        if (isNeedEventBus()) {
            EventBusHelper.unregister(this);
        }
        if (mOnDestroyListeners != null) {
            mOnDestroyListeners.clear();
        }
        // Set just before super.onDestroy so isDestroyed2 and isFinishOrDestroy report true from
        // here on.
        mIsDestroyed = true;
        super.onDestroy();
        if (BuildConfig.DEBUG) {
            generateCoverageReport();
        }
    }

    public boolean isDestroyed2() {
        return mIsDestroyed;
    }

    public boolean isFinishOrDestroy() {
        return this.isFinishing() || this.isDestroyed2();
    }

    public boolean isActiveInFront() {
        return mIsActiveInFront;
    }

    /**
     * overridePendingTransition must come right after startActivity or finish to take effect; here
     * the new screen slides up from the bottom while this one stays put.
     */
    public void startActivityFromBottomAnim(Intent intent) {
        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_in_from_bottom,
                R.anim.no_move);
    }

    public void finishWith2BottomAnim() {
        finish();
        this.overridePendingTransition(R.anim.no_move,
                R.anim.activity_out_to_bottom);
    }

    public void finishWith2RightAnim() {
        finish();
        this.overridePendingTransition(R.anim.no_move,
                R.anim.activity_out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered to onBackKeyDown; if it returns true the key is consumed,
        // otherwise super handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyDown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @return true: 事件已处理，不需要向下传递 false: 事件没有处理，需要继续向下传递
     */
    protected boolean onBackKeyDown() {
        return false;
    }

    /**
     * Only releases the application's shared request manager; it does not finish any activity.
     */
    public void exitApp() {
        RequestManager.release(SogouApplication.getInstance());
    }

    public boolean isOpenSogouMTA() {
        return true;
    }

    /**
     * Looks up the EMMA runtime by reflection and writes its coverage data to a fixed
     * external-storage file; every failure, including the class being absent, is swallowed.
     */
    private void generateCoverageReport() {
        try {
            File file = new File("/sdcard/coverage.ec");
            // 通过反射导出EMMA覆盖率数据
            Class<?> emmaRtClass = Class.forName("com.vladium.emma.rt.RT");
            Method dumpCoverageMethod = emmaRtClass.getMethod("dumpCoverageData",
                    file.getClass(), boolean.class, boolean.class);
            dumpCoverageMethod.invoke(null, file, true, false);
        } catch (Exception e) {
        }
    }

    public interface OnDestroyListener {
        void call();
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice.
     */
    public void addOnDestroyListener(OnDestroyListener listener) {
        if (mOnDestroyListeners == null) {
            mOnDestroyListeners = new LinkedList<>();
        }
        mOnDestroyListeners.add(listener);
    }
}
