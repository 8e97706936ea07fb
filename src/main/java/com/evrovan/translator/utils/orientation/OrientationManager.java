/*
 * Picks one orientation source when built: the system listener if it reports that it can detect
 * orientation, otherwise the gravity-sensor listener. A forwarding callback is installed on that
 * delegate once, so the outer callback can later be set, replaced or cleared without touching the
 * delegate; while it is null, events are dropped here. Starting, stopping and the support query
 * pass straight through to the delegate.
 */
package com.evrovan.translator.utils.orientation;

import android.content.Context;

public class OrientationManager implements OrientationDetector {

    private static final String TAG = OrientationManager.class.getSimpleName();

    private OrientationDetector delegate;

    private OrientationCallback callback;

    /**
     * 优先使用系统OrientationEventListener的事件，系统不支持时使用传感器来实现
     * @param context Context
     */
    public OrientationManager(Context context) {
        delegate = new SystemOrientationListener(context);
        if (!delegate.isSupported()) {
            // The sensor listener's isSupported always returns true, so after this fallback
            // isSupported on the manager is true as well.
            delegate = new SensorOrientationListener(context);
        }
        // Because the delegate always has this non-null callback, it keeps tracking rotation even
        // while no outer callback is set.
        delegate.setCallback(new OrientationCallback() {
            @Override
            public void onRotationChanged(int fromRotation, int toRotation) {
                if (callback != null) {
                    callback.onRotationChanged(fromRotation, toRotation);
                }
            }
        });
    }

    @Override
    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startListening() {
        delegate.startListening();
    }

    @Override
    public void stopListening() {
        delegate.stopListening();
    }

    @Override
    public boolean isSupported() {
        return delegate.isSupported();
    }

}
