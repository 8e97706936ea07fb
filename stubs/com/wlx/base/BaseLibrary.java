// Stand-in for the maker's in-house base library (com.wlx.base): sets it up with the application, and
// sends the app's connections to *.example hosts to the stand-in server (HttpClient).
package com.wlx.base;

import android.app.Application;

import com.wlx.common.net.http.client.HttpClient;
import com.wlx.common.util.ContextHolder;

public class BaseLibrary {
    public static void init(Application app) {
        ContextHolder.init(app);
        HttpClient.routeOtherConnections();
    }
}
