/*
 * Holds a rotation angle in degrees, set by each subclass constructor, and turns two orientations
 * into a start and end pair that writes 0 as 360 when needed to keep the turn short.
 */
package com.evrovan.translator.camera.view.orientation;

public abstract class OrientationBase {
    /**
     * Read directly by shortestArcRange; it is public and not final, so any holder can change it.
     */
    public int degrees;

    OrientationBase(int degrees) {
        this.degrees = degrees;
    }

    /**
     * 两个角度相差超过180˚时把其中的0˚换成360˚，
     * 返回数组中第一个是初始角度，第二个是目标角度
     */
    public static int[] shortestArcRange(OrientationBase o1, OrientationBase o2) {

        int start = o1.degrees;
        int target = o2.degrees;

        int end;
        // With the four subclasses the gap exceeds 180 only between 0 and 270: 270 to 0 gives
        // [270, 360] and 0 to 270 gives [360, 270], each a 90 degree turn, while 90 to 270 stays
        // [90, 270].
        if (Math.abs(target - start) > 180) {

            if (start == 0) {
                start = 360;
            }

            if (target == 0) {
                end = 360;
            } else {
                end = target;
            }
        } else {
            end = target;
        }
        return new int[] {
            start, end
        };
    }
}
