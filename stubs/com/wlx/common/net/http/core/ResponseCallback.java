// Stand-in for the maker's in-house HTTP library (com.wlx.common.net.http): the default callback that
// hands a response to onSuccess or onError; override what you need.
package com.wlx.common.net.http.core;

import com.wlx.common.net.http.client.RequestCallback;

public class ResponseCallback<T> implements RequestCallback<T> {
    @Override
    public void onResponse(HttpResponse<T> response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            onError(response);
        }
    }

    public void onSuccess(HttpResponse<T> response) {
    }

    public void onError(HttpResponse<T> response) {
    }
}
