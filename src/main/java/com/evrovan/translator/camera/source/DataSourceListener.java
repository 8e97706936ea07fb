/*
 * Callback receiving either a status string resource id or a translation result.
 */
package com.evrovan.translator.camera.source;

public interface DataSourceListener {

    void onStatus(int statusId);
    void onResult(String dst, String src, String orig, int language);


}
