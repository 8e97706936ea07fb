/*
 * Counts events in one static map and times pages in another, with the synchronized methods
 * guarding both behind the class lock. Every event alias funnels into onEvent, which increments
 * the count and logs it. init, onResume and onPause only log.
 */
package com.evrovan.translator.app.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage analytics of the app: events are counted in memory and written to the log, pages are
 * timed from start to end. count, countEvent, onEvent and trackEvent are one operation; so are
 * onEventValue and trackEventWithValue.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    /**
     * One entry per event id; entries live for the process and are never cleared.
     */
    private static final Map<String, Integer> counts = new HashMap<>();
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static void init(Application application) {
        Log.i(TAG, "init " + application.getPackageName());
    }

    public static synchronized void onEvent(String eventId) {
        Integer count = counts.get(eventId);
        // An id seen for the first time starts at 1.
        count = count == null ? 1 : count + 1;
        counts.put(eventId, count);
        Log.i(TAG, eventId + " #" + count);
    }

    public static void count(String eventId) {
        onEvent(eventId);
    }

    public static void countEvent(String eventId) {
        onEvent(eventId);
    }

    public static void trackEvent(String eventId) {
        onEvent(eventId);
    }

    public static void onEventValue(String eventId, HashMap<String, String> attributes, int value) {
        onEvent(eventId);
        Log.i(TAG, eventId + " " + attributes + " value=" + value);
    }

    public static void trackEventWithValue(String eventId, HashMap<String, String> attributes, int value) {
        onEventValue(eventId, attributes, value);
    }

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(String page) {
        // Removing the start means each start times exactly one end; an end with no start logs
        // nothing, and a second start before the end overwrites the first.
        Long start = pageStarts.remove(page);
        if (start != null) {
            Log.i(TAG, page + " shown " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }
}
