// Stand-in for the maker's in-house HTTP library (com.wlx.common.net.http): the HTTP client over
// okhttp3 with its request builder, parser hook, download with progress and cancel by tag. Every
// request to a *.example host goes to the server named by the system property translator.server
// (default http://127.0.0.1:8089), path and query kept, the original host in X-Original-Host. The app's
// other connections to those hosts (Glide's pictures, over HttpURLConnection) go there as through a proxy.
package com.wlx.common.net.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.net.http.parser.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {
    public static final String SERVER_PROPERTY = "translator.server";
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    private static OkHttpClient client;

    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    public static Builder get(String url) {
        return new Builder(url, "GET");
    }

    public static Builder post(String url) {
        return new Builder(url, "POST");
    }

    /** GET, or POST once a body is given. */
    public static Builder newRequest(String url) {
        return new Builder(url, null);
    }

    public static synchronized void cancel(String tag) {
        if (client == null || tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static synchronized void release() {
        if (client != null) {
            client.dispatcher().cancelAll();
            client.connectionPool().evictAll();
            client = null;
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(toServer(chain.request()));
                }
            }).build();
        }
        return client;
    }

    private static HttpUrl server() {
        return HttpUrl.get(System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8089"));
    }

    /** Connections that don't pass this client reach a *.example host through the server, as a proxy. */
    public static synchronized void routeOtherConnections() {
        if (ProxySelector.getDefault() instanceof ExampleHosts) {
            return;
        }
        ProxySelector.setDefault(new ExampleHosts(ProxySelector.getDefault()));
    }

    private static class ExampleHosts extends ProxySelector {
        private final ProxySelector others;

        ExampleHosts(ProxySelector others) {
            this.others = others;
        }

        @Override
        public List<Proxy> select(URI uri) {
            if (uri.getHost() == null || !uri.getHost().endsWith(".example")) {
                return others.select(uri);
            }
            HttpUrl server = server();
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.host(), server.port())));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }

    static Request toServer(Request request) {
        HttpUrl url = request.url();
        if (!url.host().endsWith(".example")) {
            return request;
        }
        HttpUrl server = server();
        HttpUrl target = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return request.newBuilder().url(target).header(ORIGINAL_HOST_HEADER, url.host()).build();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class Builder {
        private final String url;
        private final String method;
        private Map<String, String> params;
        private int connectSeconds = 15;
        private int readSeconds = 15;
        private String tag;
        private RequestBody body;
        private ResponseParser parser;
        private String downloadPath;
        private ProgressListener progressListener;

        Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        /** Sent in the query string, or as the form when a POST has no other body. */
        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder timeout(int connectSeconds, int readSeconds) {
            this.connectSeconds = connectSeconds;
            this.readSeconds = readSeconds;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /** No request is signed here; every caller passes false. */
        public Builder needSignature(boolean needSignature) {
            return this;
        }

        /** Not used by this client; requests need no context. */
        public Builder context(Context context) {
            return this;
        }

        /** A form-encoded body as written. */
        public Builder content(String formBody) {
            this.body = RequestBody.create(FORM, formBody);
            return this;
        }

        public Builder body(String formBody) {
            return content(formBody);
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder parser(ResponseParser parser) {
            this.parser = parser;
            return this;
        }

        /** The data is the body text (also the default without a parser). */
        public Builder asString() {
            this.parser = null;
            return this;
        }

        /** The data is the File at filePath; progress goes to the listener. No notification is shown. */
        public Builder download(String filePath, boolean notify, ProgressListener listener) {
            this.downloadPath = filePath;
            this.progressListener = listener;
            return this;
        }

        public <T> void enqueue(RequestCallback<T> callback) {
            build().enqueue(callback);
        }

        public HttpRequest build() {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            RequestBody b = body;
            boolean post = "POST".equals(method) || (method == null && body != null);
            if (params != null) {
                if (post && b == null) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue());
                    }
                    b = form.build();
                } else {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        u.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
            }
            if (post && b == null) {
                b = RequestBody.create(FORM, "");
            }
            Request request = new Request.Builder().url(u.build()).method(post ? "POST" : "GET", post ? b : null).tag(tag).build();
            OkHttpClient c = client().newBuilder().connectTimeout(connectSeconds, TimeUnit.SECONDS)
                    .readTimeout(readSeconds, TimeUnit.SECONDS).build();
            return new HttpRequest(c.newCall(request), this);
        }
    }

    public static class HttpRequest {
        private final Call call;
        private final Builder builder;

        HttpRequest(Call call, Builder builder) {
            this.call = call;
            this.builder = builder;
        }

        /** Runs on the calling thread. */
        public <T> HttpResponse<T> execute() {
            try {
                return read(call.execute());
            } catch (IOException e) {
                return new HttpResponse<T>(-1, null, e);
            }
        }

        public <T> void execute(RequestCallback<T> callback) {
            enqueue(callback);
        }

        /** Runs in the background; the callback hears on the main thread, unless cancelled. */
        public <T> void enqueue(final RequestCallback<T> callback) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    deliver(new HttpResponse<T>(-1, null, e));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    deliver(HttpRequest.this.<T>read(response));
                }

                private void deliver(final HttpResponse<T> result) {
                    if (call.isCanceled() || callback == null) {
                        return;
                    }
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                }
            });
        }

        @SuppressWarnings("unchecked")
        private <T> HttpResponse<T> read(Response response) {
            int code = response.code();
            try (ResponseBody body = response.body()) {
                if (!response.isSuccessful()) {
                    return new HttpResponse<T>(code, null, new IOException("HTTP " + code));
                }
                Object data;
                if (builder.downloadPath != null) {
                    data = save(body);
                } else if (builder.parser != null) {
                    data = builder.parser.parse(body);
                } else {
                    data = body.string();
                }
                return new HttpResponse<T>(code, (T) data, null);
            } catch (Exception e) {
                return new HttpResponse<T>(code, null, e);
            }
        }

        private File save(ResponseBody body) throws IOException {
            File file = new File(builder.downloadPath);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            final long total = body.contentLength();
            long done = 0;
            int percent = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    int p = total > 0 ? (int) (done * 100 / total) : (int) (done >> 16);
                    if (p != percent && builder.progressListener != null) {
                        percent = p;
                        final long current = done;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                builder.progressListener.onProgress(current, total);
                            }
                        });
                    }
                }
            }
            return file;
        }
    }
}
