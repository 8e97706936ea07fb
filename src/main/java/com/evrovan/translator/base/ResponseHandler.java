package com.evrovan.translator.base;

import com.wlx.common.net.http.client.RequestCallback;
import com.wlx.common.net.http.core.HttpResponse;

public abstract class ResponseHandler<T> implements RequestCallback<T> {

    /**
     * Final, so every response reaches exactly one of onSuccess or onError, chosen by isSuccess().
     */
    @Override
    public final void onResponse(HttpResponse<T> response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            onError(response);
        }
    }

    public abstract void onSuccess(HttpResponse<T> response);

    public abstract void onError(HttpResponse<T> response);

}
