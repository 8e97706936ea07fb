package com.evrovan.translator.app.multidex;

import android.app.Application;

/**
 * Base of the app's Application: onCreate hands the app's own start-up to onCreate2.
 */
public class SogouMultiDexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onCreate2();
    }

    public void onCreate2() {
    }
}
