/*
 * Turns statistics beans into JSON through fastjson and sends them to StatisticsManager as events.
 * One event is an error carrying a code and message; the other is a filter event sent after the
 * reason is stamped into the bean. StatisticsReporter and AdLoader also use toJson to serialize
 * their beans.
 */
package com.obraren.sceneadsdk;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports to statistics why a loader could not serve: an error, or the show limit that filtered it out.
 */
public class ErrorReporter {

    public static void report(StatisticsAdBean bean, int code, String message) {
        JSONObject properties = toJson(bean);
        // A failed put is only printed, and the event is still sent with the fields already added.
        try {
            properties.put("code", code);
            properties.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getIns(AdCoreEnv.getContext()).doStatistics("ad_error", properties);
    }

    public static void markFilterReason(StatisticsAdBean bean, int reason) {
        // The reason is written into the caller's bean before serializing, so the bean keeps it
        // afterwards.
        bean.setFilterReason(reason);
        StatisticsManager.getIns(AdCoreEnv.getContext()).doStatistics("ad_filtered", toJson(bean));
    }

    /**
     * A bean's fields as JSON, as statistics events carry them.
     */
    public static JSONObject toJson(Object bean) {
        try {
            // fastjson writes the bean to a string and org.json parses it back; on a JSONException
            // an empty object comes back instead.
            return new JSONObject(JSON.toJSONString(bean));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
