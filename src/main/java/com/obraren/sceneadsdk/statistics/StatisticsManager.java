/*
 * Sends statistics events as fire-and-forget POSTs to the backend's "statistics" path, each body
 * carrying the event name, the last recorded enter-from page and the caller's properties. The
 * instance is a lazily built singleton over the application context. The enter-from page is static
 * and shared, so the latest recordPageEnterFrom applies to every event sent after it.
 */
package com.obraren.sceneadsdk.statistics;

import android.content.Context;

import com.android.volley.Request;
import com.obraren.sceneadsdk.base.net.NetRequestBuilder;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Posts the SDK's statistics events to the backend, each with the page the user last entered from.
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";

    /**
     * Volatile so the double-checked creation in getIns hands other threads a fully built
     * instance.
     */
    private static volatile StatisticsManager instance;

    /**
     * Null until recorded; org.json drops a null put, so events sent before then carry no
     * enterFrom key.
     */
    private static String pageEnterFrom;

    private final Context context;

    private StatisticsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first call's context is the one kept; contexts passed to later calls are ignored.
     */
    public static StatisticsManager getIns(Context context) {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager(context);
                }
            }
        }
        return instance;
    }

    public static void recordPageEnterFrom(String enterFrom) {
        pageEnterFrom = enterFrom;
    }

    /**
     * Puts the page the user enters from into the param object of a launch message, where LaunchUtils.launch
     * reads it; a message that is no JSON object, or holds no param object, comes back unchanged.
     */
    public static String addEnterFromToLaunchParam(String launchParam, String key, String enterFrom) {
        try {
            JSONObject launch = new JSONObject(launchParam);
            Iterator<String> names = launch.keys();
            while (names.hasNext()) {
                // Only the first top-level value that is a JSON object gets the key, e.g.
                // {"launch":"x","param":{"id":1}} with key "from" and value "home" becomes
                // {"launch":"x","param":{"id":1,"from":"home"}}.
                JSONObject param = launch.optJSONObject(names.next());
                if (param != null) {
                    param.put(key, enterFrom);
                    return launch.toString();
                }
            }
        } catch (JSONException e) {
            LogUtils.logw(TAG, "not a launch message: " + launchParam);
        }
        // Reached both when parsing fails and when no top-level value is an object.
        return launchParam;
    }

    /**
     * Reports the ad components whose ids the app set.
     */
    public void doAdComponentContainStatistics(List<String> components) {
        JSONObject properties = new JSONObject();
        try {
            // The list is copied into a JSONArray, and a null list gives an empty array.
            properties.put("components", new JSONArray(components));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doStatistics("ad_component_contain", properties);
    }

    public void doStatistics(String eventName, JSONObject properties) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", eventName);
            body.put("enterFrom", pageEnterFrom);
            body.put("properties", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No success listener is set, so the reply is ignored; a failure is only logged and never
        // retried.
        NetRequestBuilder.newBuilder(context)
                .url(NetSeverUtils.buildUrl(NetSeverUtils.getHost(), "statistics", null))
                .json(body)
                .method(Request.Method.POST)
                .fail(error -> LogUtils.logw(TAG, "statistics not sent: " + error.getMessage()))
                .build()
                .request();
    }
}
