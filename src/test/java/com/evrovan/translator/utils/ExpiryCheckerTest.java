/*
 * Checks ExpiryChecker.isExpired's three-day window: time 0 is expired, a time one minute inside
 * three days is not, and one second past three days is.
 */
package com.evrovan.translator.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpiryCheckerTest {
    @Test
    public void expiresThreeDaysAfterTheSavedTime() {
        long now = System.currentTimeMillis();
        long threeDays = 3L * 24 * 60 * 60 * 1000;
        assertTrue(ExpiryChecker.isExpired(0L));
        assertFalse(ExpiryChecker.isExpired(now - threeDays + 60000));
        assertTrue(ExpiryChecker.isExpired(now - threeDays - 1000));
    }
}
