/*
 * Animates a group of views between screen orientation states held under numeric ids.
 * animateRotation looks up two states, takes the shortest arc between them from OrientationBase,
 * and rotates each view over 300 ms. The target state is recorded as current, and passed to the
 * RotationView, as soon as the animation starts. cancelAnimation sets a flag that is never
 * cleared, so it stops this animation and every later one at its first update.
 */
package com.evrovan.translator.camera.activity.rotation;

import android.animation.ValueAnimator;
import android.util.SparseArray;
import android.view.View;

import com.evrovan.translator.camera.view.RotationView;
import com.evrovan.translator.camera.view.orientation.OrientationBase;
import com.evrovan.translator.camera.view.orientation.Orientation0;
import com.evrovan.translator.camera.view.orientation.Orientation90;
import com.evrovan.translator.camera.view.orientation.Orientation270;

/**
 * 屏幕旋转与预览框旋转动画
 */

public class RotationStateManager {

    /**
     * Only ids 1, 2 and 4 are filled. Any other id yields null from get, and animateRotation then
     * does nothing.
     */
    private SparseArray<OrientationBase> rotationStates = new SparseArray<>(4);
    private OrientationBase currentState;
    private boolean cancelled;

    public RotationStateManager() {
        rotationStates.append(1, new Orientation0());
        rotationStates.append(2, new Orientation90());
        rotationStates.append(4, new Orientation270());
        // The initial state is the one stored under id 1.
        currentState = rotationStates.get(1);
    }

    public void animateRotation(final RotationView rotationView, final View[] toRotate, int fromStateId, int toStateId) {
        final OrientationBase fromState = rotationStates.get(fromStateId);
        final OrientationBase toState = rotationStates.get(toStateId);
        // Unknown ids and requests to the same state are skipped, so neither currentState nor the
        // RotationView changes.
        if (null != fromState
                && null != toState
                && fromState != toState) {
            int[] range = OrientationBase.shortestArcRange(fromState, toState);
            final float start = range[0];
            // sweep is signed. For example, a range of {90, 0} gives -90, so the views
            // turn from 90 back to 0.
            final int sweep = range[1] - range[0];
            // The animator runs over a 0 to 1 fraction, and each update sets every view to start +
            // fraction * sweep.
            final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Once cancelAnimation has run, any animator started later also
                            // cancels itself on its first update.
                            if (cancelled) {
                                animator.cancel();
                            } else {
                                float interpolatedRange = animation.getAnimatedFraction() * sweep;
                                float currentAngle = start + interpolatedRange;
                                if (null != toRotate) {
                                    for (View view : toRotate) {
                                        view.setRotation(currentAngle);
                                    }
                                }
                            }
                        }
                    }
            );

            animator.setDuration(300).start();
            // The state is updated when the animation starts, not when it ends, so getCurrentState
            // already returns the target while the views are still turning.
            rotationView.setRotationState(toState);
            currentState = toState;
        }
    }

    public void cancelAnimation() {
        cancelled = true;
    }

    public OrientationBase getCurrentState() {
        return currentState;
    }
}
