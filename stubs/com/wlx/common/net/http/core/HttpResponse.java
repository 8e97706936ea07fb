// Stand-in for the maker's in-house HTTP library (com.wlx.common.net.http): the result of a request
// (HTTP status, parsed data, failure); the app's HttpResult and Response names are this class.
package com.wlx.common.net.http.core;

public class HttpResponse<T> {
    private final int code;
    private final T data;
    private final Exception error;

    /** code is the HTTP status, or -1 when no reply came. */
    public HttpResponse(int code, T data, Exception error) {
        this.code = code;
        this.data = data;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null && code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public T getBody() {
        return data;
    }
}
