/*
 * Runs tasks through Android Handlers, either on the main thread or on one lazily started
 * background thread. Both handlers are created on first use under the ThreadUtils class lock. The
 * static synchronized initMainHandler and the synchronized block in postToMainMaybeImmediate share
 * that same lock. Every posting method ignores a null runnable.
 */
package com.obraren.sceneadsdk.base.utils.thread;

import shared.strings.codec.StringDecryptor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadUtils {

    private static Handler mainHandler;

    private static Handler workerHandler;

    private static HandlerThread workerThread;

    private static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Double-checked creation of a single worker thread. It is started before its looper is taken,
     * so tasks posted through workerHandler run one at a time on that thread.
     */
    private static void initWorkerHandler() {
        if (workerHandler == null) {
            synchronized (ThreadUtils.class) {
                if (workerHandler == null) {
                    workerThread = new HandlerThread(StringDecryptor.decrypt(""));
                    workerThread.start();
                    workerHandler = new Handler(workerThread.getLooper());
                }
            }
        }
    }

    public static void removeMainCallbacks(Runnable runnable) {
        // If mainHandler was never created, nothing was posted through it, so there is nothing to
        // remove.
        if (runnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    public static void cancelMain(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        removeMainCallbacks(runnable);
    }

    public static void postWorkerDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        initWorkerHandler();
        workerHandler.postDelayed(runnable, delay);
    }

    public static void postToMain(Runnable runnable) {
        postToMainMaybeImmediate(runnable, true);
    }

    public static void postToMainMaybeImmediate(Runnable runnable, boolean mustPost) {
        if (runnable == null) {
            return;
        }
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        // Runs the task inline only when called on the main thread with mustPost false. postToMain
        // passes true, so even a main-thread caller gets the runnable queued behind pending
        // messages.
        if (Looper.myLooper() == Looper.getMainLooper() && !mustPost) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postMainDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        initMainHandler();
        // The delay is in milliseconds, counted from this call.
        mainHandler.postDelayed(runnable, delay);
    }

}
