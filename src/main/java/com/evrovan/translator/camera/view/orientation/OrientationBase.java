package com.evrovan.translator.camera.view.orientation;

public abstract class OrientationBase {
    public int degrees;

    OrientationBase(int degrees) {
        this.degrees = degrees;
    }

    /**
     * 两个角度相差超过180˚时把其中的0˚换成360˚，
     * 返回数组中第一个是初始角度，第二个是目标角度
     */
    public static int[] shortestArcRange(OrientationBase o1, OrientationBase o2) {

        int d1 = o1.degrees;
        int d2 = o2.degrees;

        int ld2;
        // Only 0 and 270 can differ by more than 180. For example, 270 to 0 becomes 270 to 360, a
        // 90˚ turn instead of 270˚.
        if (Math.abs(d2 - d1) > 180) {

            if (d1 == 0) {
                d1 = 360;
            }

            if (d2 == 0) {
                ld2 = 360;
            } else {
                ld2 = d2;
            }
        } else {
            ld2 = d2;
        }
        return new int[] {
            d1, ld2
        };
    }
}
