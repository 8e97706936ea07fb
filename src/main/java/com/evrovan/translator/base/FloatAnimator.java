/*
 * Drives a float from startValue to endValue over duration milliseconds, reporting each step to a
 * listener. start posts a message to a new Handler, which records the start time, calls onStart
 * and then falls through into the frame step; each frame computes the interpolated value and
 * reposts itself until time runs out or stop is called. Because the Handler binds to the calling
 * thread's Looper, start must be called on a Looper thread, and all callbacks run there.
 */
package com.evrovan.translator.base;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FloatAnimator {

    private Interpolator interpolator;
    private long startTime;
    private long frameDelay = 10;
    private long duration = 0;
    private float startValue = 0f;
    private float endValue = 1f;
    private boolean running;
    private AnimationListener listener;

    private class FrameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyStart();
                    running = true;
                    // 继续执行，开始逐帧刷新
                case 1:
                    if (running) {
                        long systemTime = AnimationUtils.currentAnimationTimeMillis();
                        onFrame(systemTime);
                        // Time spent in onFrame is subtracted from the frame interval: with
                        // frameDelay 10, a 3 ms frame schedules the next in 7 ms and a 12 ms frame
                        // in 0 ms.
                        long delay = Math.max(0, frameDelay - (AnimationUtils.currentAnimationTimeMillis() - systemTime));
                        sendEmptyMessageDelayed(1, delay);
                    }
                    break;
            }
        }
    }

    public interface AnimationListener {

        void onStart();

        void onUpdate(float fraction);

        void onEnd();

    }

    public Interpolator getInterpolator() {
        return interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        FrameHandler handler = new FrameHandler();
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        // Only clears the flag; the pending frame message then stops rescheduling, and onEnd is
        // not called.
        running = false;
    }

    private void onFrame(long systemTime) {
        // Example: duration 300 with 150 ms elapsed gives 0.5, which the default
        // accelerate-decelerate curve also maps to 0.5; duration must be set above zero before
        // start.
        float percent = (float) (systemTime - startTime) / duration;
        // Only values strictly above 1 end the run, so an exact 1 is interpolated and the end
        // comes on the next frame.
        if (percent > 1f) {
            running = false;
            dispatchValue(endValue);
            notifyEnd();
        } else {
            percent = getInterpolator().getInterpolation(percent);
            float value = startValue + percent * (endValue - startValue);
            dispatchValue(value);
        }
    }

    private void dispatchValue(float value) {
        if (listener != null) {
            listener.onUpdate(value);
        }
    }

    private void notifyStart() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyEnd() {
        if (listener != null) {
            listener.onEnd();
        }
    }
}
