package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the CSJ ad SDK, an ad service that can't be had here: a plain network that lets the SDK's loaders
 * run. Its ad manager exists once {@link #init} ran. A load with a code id delivers one ad on the main looper, an
 * empty code id the load's error callback. Only the members the SDK calls.
 */
public class TTAdSdk {

    private static TTAdManager adManager;

    public static void init(Context context, String appId) {
        adManager = new TTAdManager(appId);
    }

    public static boolean isInitSuccess() {
        return adManager != null;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
