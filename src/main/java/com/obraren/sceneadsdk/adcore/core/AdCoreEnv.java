/*
 * Static store of the host Application and the SceneAdParams for the whole process, filled by init
 * and read by the rest of the SDK. Every getter returns null until init runs. isDebug is the only
 * getter that checks for this, while getChannel and getPrdid dereference params and throw before
 * init.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;

/**
 * The SDK's environment: the host application and the params it started the SDK with.
 */
public class AdCoreEnv {

    private static Application application;

    private static SceneAdParams params;

    /**
     * The message a launch asked to be handled later, after the app's main activity has started.
     */
    private static String delayMsg;

    /**
     * SceneAdSdk.init calls this first; a later call replaces both values for every caller.
     */
    public static void init(Application app, SceneAdParams adParams) {
        application = app;
        params = adParams;
    }

    public static void setDelayMsg(String msg) {
        delayMsg = msg;
    }

    /**
     * Delegates to LaunchUtils.launch with no checks of its own.
     */
    public static void launchPage(Context context, String msg) {
        LaunchUtils.launch(context, msg);
    }

    /**
     * getContext, getApplication and getAppContext all return the same Application.
     */
    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getAppContext() {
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

    /**
     * The app's tag in its requests to the backend: its product id.
     */
    public static String getAppTag() {
        return getPrdid();
    }
}
