package com.evrovan.translator.config;

/**
 * Build flags of the app. This build is a release build: debug-only work stays off.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
