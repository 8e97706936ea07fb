// Stand-in for the maker's in-house HTTP library (com.wlx.common.net.http): the one callback type of a
// request; every callback name the app imports (HttpCallback, Callback, RequestCallback) is this one.
package com.wlx.common.net.http.client;

import com.wlx.common.net.http.core.HttpResponse;

public interface RequestCallback<T> {
    void onResponse(HttpResponse<T> response);
}
