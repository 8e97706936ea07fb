// Stand-in for the maker's in-house image cache (com.wlx.common.imagecache): loads an image URL into an
// ImageView through a memory cache, a disk cache (files named by the URL's MD5, oldest dropped past
// the size) and the HTTP client; a view's later request or cancel wins over an earlier one.
package com.wlx.common.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.wlx.common.async.AsyncRunner;
import com.wlx.common.imagecache.display.DisplayOption;
import com.wlx.common.net.http.client.HttpClient;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.net.http.parser.ResponseParser;
import com.wlx.common.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.ResponseBody;

/**
 * A memory hit cancels the view's pending request before showing the image. A miss shows the
 * placeholder, unless it is 0, and records the URL for the view. A background load stores the
 * decoded bitmap in memory even when the result is stale, but sets it on the view only if the URL
 * still matches. A disk read refreshes the file's timestamp, so trimming keeps recently read
 * files. The memory cache is sized as a share of maximum heap and rebuilt lazily after init.
 */
public class ImageLoader {
    private static ImageLoaderConfig config = new ImageLoaderConfig();
    private static LruCache<String, Bitmap> memory;
    private static final Map<View, String> pending = new WeakHashMap<View, String>();

    public static synchronized void init(Context context, ImageLoaderConfig cfg) {
        config = cfg;
        if (config.diskCacheDir == null) {
            config.diskCacheDir = new File(context.getCacheDir(), "images").getPath();
        }
        memory = null;
    }

    public static void cancel(View view) {
        synchronized (pending) {
            pending.remove(view);
        }
    }

    public static Request load(String url) {
        return new Request(url);
    }

    private static synchronized LruCache<String, Bitmap> memory() {
        if (memory == null) {
            memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * config.memoryCacheRatio)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        return memory;
    }

    static byte[] bytes(String url) throws IOException {
        File file = config.diskCacheDir == null ? null : new File(config.diskCacheDir, MD5.getMD5(url));
        if (file != null && file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return java.nio.file.Files.readAllBytes(file.toPath());
        }
        HttpResponse<byte[]> response = HttpClient.get(url).parser(new ResponseParser() {
            @Override
            public Object parse(ResponseBody body) throws Exception {
                return body.bytes();
            }
        }).build().execute();
        if (!response.isSuccess()) {
            throw new IOException("image " + url + ": " + response.getCode());
        }
        if (file != null && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(response.getData());
            }
            trim(file.getParentFile());
        }
        return response.getData();
    }

    private static void trim(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (total > config.diskCacheSize) {
                f.delete();
            }
        }
    }

    public static class Request {
        private final String url;
        private int placeholder;

        Request(String url) {
            this.url = url;
        }

        public Request placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Request option(DisplayOption option) {
            return this;
        }

        public void into(final ImageView view) {
            Bitmap hit = memory().get(url);
            if (hit != null) {
                cancel(view);
                view.setImageBitmap(hit);
                return;
            }
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            synchronized (pending) {
                pending.put(view, url);
            }
            AsyncRunner.execute(new AsyncRunner.Task<Bitmap>() {
                @Override
                public Bitmap doInBackground() throws Exception {
                    byte[] data = bytes(url);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = config.bitmapConfig;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    if (bitmap == null) {
                        throw new IOException("not an image: " + url);
                    }
                    return bitmap;
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    memory().put(url, bitmap);
                    synchronized (pending) {
                        if (!url.equals(pending.get(view))) {
                            return;
                        }
                        pending.remove(view);
                    }
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }
}
