// Stand-in for the maker's in-house HTTP library (com.wlx.common.net.http): releases the shared client
// when the app exits.
package com.wlx.common.net.http.core;

import android.content.Context;

import com.wlx.common.net.http.client.HttpClient;

public class RequestManager {
    /** Cancels every request, closes the pooled connections; the next request builds a new client. */
    public static void release(Context context) {
        HttpClient.release();
    }
}
