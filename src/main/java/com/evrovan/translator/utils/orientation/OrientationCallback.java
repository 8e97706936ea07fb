package com.evrovan.translator.utils.orientation;

/**
 * 旋转回调
 */
public interface OrientationCallback {
    /**
     * @param fromRotation 从哪个方位，取值为1、2、3、4之一
     * @param toRotation 去哪个方位，取值为1、2、3、4之一
     */
    void onRotationChanged(int fromRotation, int toRotation);
}
