/*
 * Thin model for the home screen that forwards version checks and file downloads to TranslateApi
 * without keeping any state of its own.
 */
package com.evrovan.translator.home;

import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.bean.ProgressInfo;
import com.evrovan.translator.utils.ApkUtils;
import com.wlx.common.net.http.client.HttpClient;
import com.wlx.common.net.http.client.RequestCallback;

import java.io.File;

public class HomeModel implements HomeContract.Model {

    public HomeModel() {
    }

    public void checkAppVersion(RequestCallback<ProgressInfo> call, String splusVersion) {
        TranslateApi.checkAppVersion(call, splusVersion);
    }

    /**
     * Saves the file into the folder that ApkUtils gives for the application instance; progress
     * goes to the listener and the finished File to the handler.
     */
    public void downloadFile(String url, HttpClient.ProgressListener call, ResponseHandler<File> handler) {
        TranslateApi.downloadFile(url, ApkUtils.getDownloadPath(SogouApplication.getInstance()), false, call,
            handler);
    }
}
