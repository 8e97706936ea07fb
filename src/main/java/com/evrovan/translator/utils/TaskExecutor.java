/*
 * Runs Runnables on one shared pool. Each TaskExecutor holds one task, and execute() passes it to
 * the static executor. That executor is a wrapped ThreadPoolExecutor whose threads are named
 * AcmeThread #1, #2 and so on.
 */
package com.evrovan.translator.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class TaskExecutor {
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable runnable) {
            SogouLogger.debug("AcmeThread #" + threadCounter.get());
            return new Thread(runnable, "AcmeThread #" + threadCounter.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * taskQueue is an unbounded LinkedBlockingQueue, so the pool never grows past its 10 core
     * threads. Extra tasks wait in the queue, and the 128 maximum and the 2-second keep-alive
     * never take effect.
     */
    public static final Executor THREAD_POOL = ExecutorWrapper.wrap(new ThreadPoolExecutor(10, 128, 2,
            TimeUnit.SECONDS, taskQueue, threadFactory));
    private static volatile Executor executor = THREAD_POOL;

    private Runnable task;
    public TaskExecutor(Runnable runnable) {
        this.task = runnable;
    }

    public void execute() {
        executor.execute(task);
    }

}
