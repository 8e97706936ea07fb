/*
 * Turns the degrees reported by Android's OrientationEventListener into rotations 1 to 4 and calls
 * the callback when the quadrant changes. rotation keeps the last quadrant, 0 to 3, and
 * reportedRotation keeps the last value passed to the callback, so each report is given as a move
 * from the last reported value to the new one. enable and disable, which come from the base class,
 * start and stop the events.
 */
package com.evrovan.translator.utils.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

class SystemOrientationListener extends OrientationEventListener implements OrientationDetector {

    private OrientationCallback callback;
    /**
     * -1 matches no quadrant, so the first known reading always differs and gives a callback, even
     * (1, 1) when the phone starts upright.
     */
    private int rotation = -1;
    private int reportedRotation = 1;

    public SystemOrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Returning before rotation is updated means readings that arrive while no callback is set
        // are not tracked.
        if (callback == null || orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        int from = rotation;

        // Rounds to the nearest quadrant. For example, 300 gives 345 / 90 = 3, which maps to
        // rotation 2, and 350 gives 395 / 90 = 4, and 4 % 4 = 0, which maps to rotation 1.
        rotation = ((orientation + 45) / 90) % 4;

        if (from != rotation) {
            // 方位变化时，上报从上次上报的方位到新方位的变化
            switch (rotation) {
                case 0:
                    callback.onRotationChanged(reportedRotation, 1);
                    reportedRotation = 1;
                    break;
                case 1:
                    callback.onRotationChanged(reportedRotation, 4);
                    reportedRotation = 4;
                    break;
                case 2:
                    callback.onRotationChanged(reportedRotation, 3);
                    reportedRotation = 3;
                    break;
                case 3:
                    callback.onRotationChanged(reportedRotation, 2);
                    reportedRotation = 2;
                    break;
            }
        }
    }

    @Override
    public void startListening() {
        enable();
    }

    @Override
    public void stopListening() {
        disable();
    }

    @Override
    public boolean isSupported() {
        return canDetectOrientation();
    }

    @Override
    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }
}
