// Stand-in for the maker's in-house library (com.wlx.common.async): runs work on a background pool and
// hands the result back on the main thread; the app's TaskRunner is this class.
package com.wlx.common.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Plain runnables and tasks share one cached pool of daemon threads. A Task's result goes to
 * onPostExecute and then onSuccess, and any Exception goes to onError. Both are posted to the main
 * looper.
 */
public class AsyncRunner {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncRunner");
            t.setDaemon(true);
            return t;
        }
    });

    public static void run(Task task) {
        execute(task);
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static <T> void execute(final Task<T> task) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.doInBackground();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecute(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onError(e);
                        }
                    });
                }
            }
        });
    }

    public abstract static class Task<T> {
        public abstract T doInBackground() throws Exception;

        /** On the main thread with the result; hands it to onSuccess. */
        public void onPostExecute(T result) {
            onSuccess(result);
        }

        public void onSuccess(T result) {
        }

        public void onError(Exception e) {
            Log.w("AsyncRunner", "task failed", e);
        }
    }
}
