/*
 * Process-wide access to the app's private preferences file, backed by one SharedPreferences
 * opened from the application context. Getters read straight from it, and each put method opens an
 * editor and calls apply, so the value is visible to readers at once while the disk write happens
 * in the background. Each plain put method just forwards to its numbered twin, so both behave the
 * same.
 */
package com.evrovan.translator.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.translator.app.SogouApplication;

public class Prefs {

    private static Prefs instance = null;
    /**
     * Static and used directly by the instance methods, so they work only once getInstance or the
     * constructor has opened it.
     */
    private static SharedPreferences preferences = null;

    private Prefs() {
        preferences = openPreferences();
    }

    public static synchronized Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        if (preferences == null) {
            preferences = openPreferences();
        }
        return instance;
    }

    private static SharedPreferences openPreferences() {
        // The application instance must exist before the first getInstance call.
        Context context = SogouApplication.getInstance();
        return context.getSharedPreferences("sogou_translate", Context.MODE_PRIVATE);
    }

    public void putString2(final String name, final String value) {
        preferences.edit().putString(name, value).apply();
    }

    public void putString(final String name, final String value) {
        putString2(name, value);
    }

    public String getString(final String name, String def) {
        return preferences.getString(name, def);
    }

    public void putInt2(final String name, final int value) {
        preferences.edit().putInt(name, value).apply();
    }

    public void putInt(final String name, final int value) {
        putInt2(name, value);
    }

    public int getInt(final String name, final int def) {
        return preferences.getInt(name, def);
    }

    public void putBoolean2(final String name, final boolean value) {
        preferences.edit().putBoolean(name, value).apply();
    }

    public void putBoolean(final String name, final boolean value) {
        putBoolean2(name, value);
    }

    public boolean getBoolean(final String name, final boolean def) {
        return preferences.getBoolean(name, def);
    }

    public void putLong2(final String name, final long value) {
        preferences.edit().putLong(name, value).apply();
    }

    public void putLong(final String name, final long value) {
        putLong2(name, value);
    }


    /**
     * The primitive result is boxed into Long.
     */
    public Long getLong(final String name, final long def) {
        return preferences.getLong(name, def);
    }

}
