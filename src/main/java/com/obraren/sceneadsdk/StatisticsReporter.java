package com.obraren.sceneadsdk;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.CacheErrorRecord;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the SDK's own faults to statistics.
 */
public class StatisticsReporter {

    public static void reportCacheError(CacheErrorRecord record) {
        try {
            StatisticsManager.getIns(AdCoreEnv.getContext()).doStatistics("cache_error", new JSONObject(JSON.toJSONString(record)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
