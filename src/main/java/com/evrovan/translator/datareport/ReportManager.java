/*
 * Stores report strings in one append-only file under the app's files directory and uploads them
 * in batches. report appends a line, kept reads all lines, and drop rewrites the file without the
 * first ones. uploadOffline ties these together: it takes a snapshot of the lines under the lock
 * and sets uploading, so a second call returns at once. It then decodes the lines and joins them
 * into one body, and on the server's reply it either removes exactly the lines it sent or just
 * clears the flag.
 */
package com.evrovan.translator.datareport;

import android.content.Context;

import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.base.ResponseHandler;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.util.ContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the usage reports in the app's files (one URL-encoded report a line), and uploadOffline
 * sends all kept reports as one page view (TranslateApi.reportPageView, to the stats endpoint);
 * once the server takes them they are dropped, and reports kept meanwhile stay for the next upload.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    /**
     * Set while a batch is in flight so that overlapping calls to uploadOffline do not send the
     * same lines twice.
     */
    private boolean uploading;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    private static File file() {
        Context context = ContextHolder.get();
        return new File(context.getFilesDir(), "reports");
    }

    public synchronized void report(String log) {
        if (log == null || log.isEmpty()) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(file(), true);
            try {
                // Encoding the whole report turns its own newlines into %0A, so a multi-line
                // report of header plus event line still takes exactly one line of the file.
                out.write((URLEncoder.encode(log, "UTF-8") + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized List<String> kept() {
        List<String> lines = new ArrayList<>();
        File file = file();
        if (!file.exists()) {
            return lines;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                // Blank lines are skipped, so a trailing newline does not count as a report.
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * Removes the first count lines, the ones an upload sent, and writes the rest back, so reports
     * appended after the snapshot survive; with 3 sent and 5 on disk, the last 2 stay.
     */
    private synchronized void drop(int count) {
        List<String> lines = kept();
        StringBuilder rest = new StringBuilder();
        for (int i = count; i < lines.size(); i++) {
            rest.append(lines.get(i)).append('\n');
        }
        try {
            OutputStream out = new FileOutputStream(file());
            try {
                out.write(rest.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        uploading = false;
    }

    public void uploadOffline() {
        final List<String> lines;
        StringBuilder body = new StringBuilder();
        synchronized (this) {
            if (uploading) {
                return;
            }
            lines = kept();
            if (lines.isEmpty()) {
                return;
            }
            uploading = true;
        }
        try {
            for (String line : lines) {
                // Reports built by BaseDataReporter already end each header and event with a
                // newline, so plain concatenation keeps one entry per line in the body.
                body.append(URLDecoder.decode(line, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            uploading = false;
            return;
        }
        TranslateApi.reportPageView(new ResponseHandler<String>() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // lines is the snapshot taken before sending, so its size is the number of lines
                // this body carried even if more reports were kept meanwhile.
                drop(lines.size());
            }

            @Override
            public void onError(HttpResponse<String> response) {
                synchronized (ReportManager.this) {
                    uploading = false;
                }
            }
        }, body.toString());
    }
}
