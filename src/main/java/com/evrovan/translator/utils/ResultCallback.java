/*
 * Callback reporting an asynchronous result, possibly null, or an error message.
 */
package com.evrovan.translator.utils;

import android.support.annotation.Nullable;

public interface ResultCallback<T> {

    void onSuccess(@Nullable T data);

    void onError(String error);
}
