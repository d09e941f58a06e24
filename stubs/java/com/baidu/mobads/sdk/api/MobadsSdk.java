package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Baidu ad SDK, an ad service that can't be had here: a plain network that lets the SDK's loaders
 * run. Loads need no init: a load with a code id delivers one ad on the main looper, an empty code id the load's
 * error callback. Only the members the SDK calls, and the init its source makes.
 */
public class MobadsSdk {

    static final int NO_CODE_ID = 1;

    static final String NO_CODE_ID_MESSAGE = "no code id";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static String appId;

    private static int ecpm;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static boolean isInited() {
        return appId != null;
    }

    /**
     * The ecpm, in fen, the ads report; only tests set it.
     */
    public static void setEcpm(int value) {
        ecpm = value;
    }

    static String getEcpmLevel() {
        return String.valueOf(ecpm);
    }

    static void deliver(String codeId, Runnable load, Runnable error) {
        MAIN_HANDLER.post(TextUtils.isEmpty(codeId) ? error : load);
    }
}
