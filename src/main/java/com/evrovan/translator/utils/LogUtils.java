package com.evrovan.translator.utils;

/**
 * The camera code's name for the app logger.
 */
public class LogUtils extends SogouLogger {
}
