package com.evrovan.translator.utils.orientation;

/**
 * 方向监听接口，定义通用的操作方法
 */
public interface OrientationDetector {

    /**
     * 启动监听
     */
    void startListening();

    /**
     * 停止监听
     */
    void stopListening();

    /**
     * 是否支持
     * @return true:支持
     */
    boolean isSupported();

    /**
     *
     * @param callback 旋转角度变更回调
     */
    void setCallback(OrientationCallback callback);

}
