/*
 * One process-wide cached pool: idle threads are reused and new ones are made when all are busy,
 * so a task never waits in a queue.
 */
package com.obraren.sceneadsdk.base.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a background thread pool.
 */
public class AsyncExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void run(Runnable runnable) {
        // Tasks may overlap and run in no set order.
        EXECUTOR.execute(runnable);
    }
}
