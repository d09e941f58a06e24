package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's environment: the host application and the params it started the SDK with.
 */
public class AdCoreEnv {

    private static Application application;

    private static SceneAdParams params;

    public static void init(Application app, SceneAdParams adParams) {
        application = app;
        params = adParams;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static SceneAdParams getParams() {
        return params;
    }

    public static SceneAdParams getAdParams() {
        return params;
    }

    public static boolean isDebug() {
        return params != null && params.isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static String getChannel() {
        return params.getChannel();
    }

    public static String getPrdid() {
        return params.getPrdid();
    }
}
