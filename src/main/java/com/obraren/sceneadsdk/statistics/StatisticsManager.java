package com.obraren.sceneadsdk.statistics;

import android.content.Context;

import com.android.volley.Request;
import com.obraren.sceneadsdk.base.net.NetRequestBuilder;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Posts the SDK's statistics events to the backend, each with the page the user last entered from.
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";

    private static volatile StatisticsManager instance;

    private static String pageEnterFrom;

    private final Context context;

    private StatisticsManager(Context context) {
        this.context = context.getApplicationContext();
    }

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
     * Reports the ad components whose ids the app set.
     */
    public void doAdComponentContainStatistics(List<String> components) {
        JSONObject properties = new JSONObject();
        try {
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
        NetRequestBuilder.newBuilder(context)
                .url(NetSeverUtils.buildUrl(NetSeverUtils.getHost(), "statistics", null))
                .json(body)
                .method(Request.Method.POST)
                .fail(error -> LogUtils.logw(TAG, "statistics not sent: " + error.getMessage()))
                .build()
                .request();
    }
}
