package com.evrovan.translator.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/** Hands a thread pool out as a plain Executor. */
public class ExecutorWrapper {

   public static Executor wrap(final ThreadPoolExecutor pool) {
      return new Executor() {
         @Override
         public void execute(Runnable task) {
            pool.execute(task);
         }
      };
   }
}
