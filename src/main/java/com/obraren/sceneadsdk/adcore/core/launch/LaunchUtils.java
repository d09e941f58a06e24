/*
 * Routes a JSON launch message to whichever handler accepts it. launch first reads the message's
 * data object to store a delay message, record the page-entry source and, if asked, restart the
 * host's main activity. It then offers the raw message to two static methods that the static block
 * resolves by reflection, and falls back to LaunchDispatcher when neither reports it handled. The
 * inject helpers copy routing details into an Intent for the screen being started, and makeLaunch
 * builds a message of the shape launch reads.
 */
package com.obraren.sceneadsdk.adcore.core.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import strings.decrypt.runtime.StringDecryptor;

public class LaunchUtils {

    /**
     * Resolved once when the class loads. It stays null when the class or method cannot be found,
     * and launch then skips it.
     */
    private static Method sLaunch2;
    private static Method sLaunchContent;

    static {
        try {
            Class<?> activity = Class.forName(StringDecryptor.decrypt(""));
            sLaunch2 = activity.getMethod(StringDecryptor.decrypt(""), Context.class, String.class);
        } catch (Exception e) {
            //同样失败
        }
        // A separate try, so a failed first lookup does not stop the second from being resolved.
        try {
            Class<?> activity = Class.forName(StringDecryptor.decrypt(""));
            sLaunchContent = activity.getMethod(StringDecryptor.decrypt(""), Context.class, String.class);
        } catch (Exception e) {
            //同样失败
        }
    }

    /**
     * 将返回路由注入到intent
     *
     * @param intent
     * @param jsonObject
     */
    public static void injectBackRouteIntoIntent(Intent intent, JSONObject jsonObject) {
        if (intent == null || jsonObject == null) {
            return;
        }

        // optString yields an empty string for a missing key, so the extra is always written,
        // possibly empty, once both arguments are non-null.
        String backRoute = jsonObject.optString(StringDecryptor.decrypt(""));
        intent.putExtra(StringDecryptor.decrypt(""), backRoute);
    }

    /**
     * 将启动方式注入到intent
     *
     * @param intent
     * @param launchType 启动方式
     * @param url
     */
    public static void injectLaunchTypeToIntent(Intent intent, String launchType, String url) {
        // With an empty launch type nothing is written, not even the url.
        if (intent == null || TextUtils.isEmpty(launchType)) {
            return;
        }

        intent.putExtra(StringDecryptor.decrypt(""), launchType);
        // The url extra is added only when non-empty, so a missing url leaves that extra unset.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(StringDecryptor.decrypt(""), url);
        }
    }

    public static void launch(Context context, String msg) {
        /**
        *是否重启本地应用
        * **/
        try {
            // This pre-pass runs for every message and swallows its own failures, so unparseable
            // text still reaches the handler chain below.
            JSONObject jb = new JSONObject(msg);
            JSONObject data = jb.optJSONObject(StringDecryptor.decrypt(""));
            if (data != null) {
                String delayMsg = data.optString(StringDecryptor.decrypt(""));
                if(!TextUtils.isEmpty(delayMsg)) {
                    AdCoreEnv.setDelayMsg(delayMsg);
                }
                StatisticsManager.recordPageEnterFrom(data.optString(StringDecryptor.decrypt("")));
                // Relaunch defaults to false. When it is true but no params or main activity class
                // is configured, nothing is started.
                boolean relaunch = data.optBoolean(StringDecryptor.decrypt(""), false);
                if (relaunch) {
                    if (AdCoreEnv.getParams() != null &&
                            AdCoreEnv.getParams().getMainActivityClass() != null) {
                        Intent intent = new Intent(context, AdCoreEnv.getParams().getMainActivityClass());
                        // NEW_TASK lets startActivity work when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
        }

        // Each step below runs only when the previous one did not return true. A thrown exception
        // counts as not handled.
        boolean handled = false;

        try {
            if (sLaunch2 != null) {
                // The cast unboxes the result, so a null or non-Boolean return throws and is
                // treated as unhandled.
                handled = (boolean) sLaunch2.invoke(null, context, msg);
            }
        } catch (Exception e) {
            handled = false;
        }

        if (!handled) {
            try {
                if (sLaunchContent != null) {
                    handled = (boolean) sLaunchContent.invoke(null, context, msg);
                }
            } catch (Exception e) {
                //同样失败
            }
        }

        if (!handled) {
            // Last resort, reached only when neither reflected method claimed the message.
            LaunchDispatcher.dispatch(context, msg);
        }
    }

    /**
     * value must be JSON object text. If it does not parse, the exception is printed and the
     * returned string holds only the type entry.
     */
    public static String makeLaunch(String type, String value) {
        JSONObject jb = new JSONObject();
        try {
            jb.put(StringDecryptor.decrypt(""), type);
            jb.put(StringDecryptor.decrypt(""), new JSONObject(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jb.toString();
    }
}
