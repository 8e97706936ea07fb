package com.evrovan.translator.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Hands out a pool as a plain Executor, so its holders can run tasks but not reconfigure or shut
 * it down.
 */
public class ExecutorWrapper {

    public static Executor wrap(final ThreadPoolExecutor pool) {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                pool.execute(command);
            }
        };
    }
}
