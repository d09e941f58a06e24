/*
 * Thin wrappers over android.util.Log that check the debug flag in AdCoreEnv on every call rather
 * than caching it, so a change in the params takes effect at once.
 */
package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;

/**
 * Logs through android.util.Log while the SDK's params say debug.
 */
public class LogUtils {

    public static boolean isLogEnable() {
        return AdCoreEnv.isDebug();
    }

    public static void logd(String tag, String msg) {
        if (isLogEnable()) {
            // String.valueOf makes a null message print as "null" instead of reaching Log as null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logi(String tag, String msg) {
        if (isLogEnable()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logw(String tag, String msg) {
        if (isLogEnable()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void loge(String tag, String msg) {
        if (isLogEnable()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void loge(String tag, Throwable throwable) {
        if (isLogEnable()) {
            // The throwable's toString becomes the message, and its stack trace is printed after
            // it.
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
