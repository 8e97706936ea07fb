package com.evrovan.translator.utils;

/**
 * The database code's name for the app logger.
 */
public class LogUtil extends SogouLogger {
}
