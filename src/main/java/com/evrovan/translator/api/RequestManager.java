/*
 * Singleton that builds HttpClient requests but does not send them. Each builder gets the same
 * timeout for both timeout arguments, the caller's tag and the signature flag, and optional
 * params. Callers add a body, content or parser, then enqueue. cancel cancels requests by the same
 * tag.
 */
package com.evrovan.translator.api;

import com.wlx.common.net.http.client.HttpClient;

import java.util.Map;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private static final String TAG = RequestManager.class.getSimpleName();
    /**
     * Passed as both timeout arguments of every builder.
     */
    private final int timeoutSeconds = 30;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public HttpClient.Builder get(String url) {
        // A GET with no params or signature, tagged with its own URL, so cancel(url) targets it.
        return request(url, 0, false, null, url);
    }

    // method: 0 builds a GET request, 1 a POST request
    public HttpClient.Builder request(String url, int method, boolean needSignature, Map<String, String> signatureParams, String tag) {
        switch (method) {
            case 0:
                return buildGet(url, needSignature, signatureParams, tag);
            case 1:
                return buildPost(url, needSignature, signatureParams, tag);
            default:
                // Any method other than 0 or 1 gives null, and chaining a call on that null throws
                // NullPointerException.
                return null;
        }
    }

    public void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    private HttpClient.Builder buildGet(String url, boolean needSignature, Map<String, String> signatureParams, String tag) {
        // A non-null map is attached through params(); a null map skips that call.
        if (signatureParams != null) {
            return HttpClient.get(url).params(signatureParams).timeout(timeoutSeconds, timeoutSeconds).tag(tag).needSignature(needSignature);
        }
        return HttpClient.get(url).timeout(timeoutSeconds, timeoutSeconds).tag(tag).needSignature(needSignature);
    }

    private HttpClient.Builder buildPost(String url, boolean needSignature, Map<String, String> signatureParams, String tag) {
        if (signatureParams != null) {
            return HttpClient.post(url).params(signatureParams).timeout(timeoutSeconds, timeoutSeconds).tag(tag).needSignature(needSignature);
        }
        return HttpClient.post(url).timeout(timeoutSeconds, timeoutSeconds).tag(tag).needSignature(needSignature);
    }
}
