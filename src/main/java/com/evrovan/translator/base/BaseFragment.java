/*
 * Base fragment that inflates the subclass's layout, optionally registers with the event bus,
 * reports page start and end to analytics on resume and pause, and on destroy releases the
 * presenter and cancels tagged requests. Subclasses supply the layout, presenter and setup step;
 * view creation is final, so every fragment follows the same inflate-then-setup order.
 */
package com.evrovan.translator.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.utils.EventBusHelper;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Removing the saved child-fragment state before super.onCreate keeps the support library
        // from restoring child fragments from a previous instance.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container; mRootView is set before createRootViewDone so the hook can look up views in
        // it.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        if (isNeedBusEvent()) {
            EventBusHelper.register(this);
        }
        createRootViewDone(inflater, container, savedInstanceState);
        return mRootView;
    }

    protected boolean isNeedBusEvent() {
        return false;
    }

    protected String getCancleTag() {
        return "";
    }

    protected abstract BasePresenter getPresenter();

    protected abstract int getLayoutId();

    protected abstract void createRootViewDone(LayoutInflater inflater, @Nullable ViewGroup container,
                                               @Nullable Bundle savedInstanceState);

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(getFragName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(getFragName());
    }

    private String getFragName() {
        return this.getClass().getName();
    }

    @Override
    public void onDestroy() {
        BasePresenter basePresenter = getPresenter();
        if (basePresenter != null) {
            basePresenter.release();
        }
        String cancleTag = getCancleTag();
        if (!TextUtils.isEmpty(cancleTag)) {
            TranslateApi.cancelRequest(cancleTag);
        }
        // Matches the registration in onCreateView, so isNeedBusEvent must return the same value
        // throughout.
        if (isNeedBusEvent()) {
            EventBusHelper.unregister(this);
        }
        super.onDestroy();
    }

}
