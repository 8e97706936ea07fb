/*
 * Derives screen rotation from the gravity sensor. onSensorChanged turns the gravity x and y
 * components into an angle from 0 to 359, or -1 when the device lies too flat, and posts it as
 * message 888 to a main-looper handler. The handler sorts the angle into rotations 1 to 4 and
 * calls the callback only when that rotation differs from currentRotation, so a run of readings in
 * one range gives a single callback. Readings arrive only between startListening and
 * stopListening.
 */
package com.evrovan.translator.utils.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SensorOrientationListener implements SensorEventListener, OrientationDetector {

    private final SensorManager sensorManager;
    private final Sensor gravitySensor;

    private OrientationCallback callback;
    /**
     * Starts at 1, so the first reading in the upright range gives no callback. It is updated only
     * when a callback exists, so a change seen while none is set is reported later, from the last
     * rotation recorded.
     */
    private int currentRotation = 1;
    /**
     * Built on the main looper, so rotation changes reach the callback on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 888 is the only message this listener sends.
            if (msg.what == 888) {
                int newValue = msg.arg1;
                // As in SystemOrientationListener, about 90 degrees gives 4 and about 270 gives 2.
                // The ranges are open. Exactly 0, 45, 135, 225 or 315, and -1 from a device lying
                // too flat, keep the current rotation with no callback.
                if (newValue > 225 && newValue < 315) {
                    if (callback != null && currentRotation != 2) {
                        callback.onRotationChanged(currentRotation, 2);
                        currentRotation = 2;
                    }
                } else if (newValue > 135 && newValue < 225) {
                    if (callback != null && currentRotation != 3) {
                        callback.onRotationChanged(currentRotation, 3);
                        currentRotation = 3;
                    }
                } else if (newValue > 45 && newValue < 135) {
                    if (callback != null && currentRotation != 4) {
                        callback.onRotationChanged(currentRotation, 4);
                        currentRotation = 4;
                    }
                } else if ((newValue > 315 && newValue < 360) || (newValue > 0 && newValue < 45)) {
                    if (callback != null && currentRotation != 1) {
                        callback.onRotationChanged(currentRotation, 1);
                        currentRotation = 1;
                    }
                }
            }
        }

    };

    public SensorOrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The sensor values are negated before use, and only x and y feed the angle; z is used
        // only for the flatness check.
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // Squared length of the in-plane component, compared with z squared below so no square
        // root is needed.
        float magnitude = x * x + y * y;
        // Don't trust the angle if the magnitude is small compared to the z value
        int newValue = -1;
        // Passes when x²+y² is at least a quarter of z², that is, in-plane gravity is at least
        // half of |z|. With z = 9.8, sqrt(x²+y²) must reach 4.9.
        if (magnitude * 4 >= z * z) {
            float degreesPerRadian = 57.29578F;
            // If atan2 gives -30 degrees, this is 90 + 30 = 120, which the handler maps to
            // rotation 4.
            newValue = 90 - Math.round(degreesPerRadian * (float) Math.atan2(-y, x));
            // normalize to 0 - 359 range
            while (newValue >= 360) {
                newValue -= 360;
            }
            // atan2 stays within ±180 degrees, so the angle before these loops lies between -90
            // and 270. A value such as -60 becomes 300.
            while (newValue < 0) {
                newValue += 360;
            }
        }

        // The angle travels in arg1. The -1 value is sent too, and the handler ignores it.
        Message message = handler.obtainMessage(888, newValue, 0);
        message.sendToTarget();
    }

    @Override
    public void startListening() {
        int sampleRate = SensorManager.SENSOR_DELAY_UI;
        // SENSOR_DELAY_UI is the sensor rate Android provides for user-interface updates.
        sensorManager.registerListener(this, gravitySensor, sampleRate);
    }

    @Override
    public void stopListening() {
        // Unregisters this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }
}
