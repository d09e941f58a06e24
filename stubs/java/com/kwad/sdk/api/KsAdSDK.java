package com.kwad.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Kuaishou ad SDK, an ad service that can't be had here: a plain network that lets the SDK's
 * loaders run. Its load manager exists once {@link #init} ran. A load with a code id (posId) delivers one ad on the
 * main looper, a posId of 0 (no code id) the load's error callback. Only the members the SDK calls.
 */
public class KsAdSDK {

    private static KsLoadManager loadManager;

    private static int ecpm;

    /**
     * This takes the app id directly, while the real init takes an SdkConfig.
     */
    public static void init(Context context, String appId) {
        loadManager = new KsLoadManager(appId);
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    /**
     * The ecpm, in fen, the ads report; only tests set it.
     */
    public static void setEcpm(int value) {
        ecpm = value;
    }

    static int getEcpm() {
        return ecpm;
    }
}
