/*
 * Sends a cache error record to StatisticsManager as a cache_error event, serialized through
 * ErrorReporter.toJson so it carries the record's fields.
 */
package com.obraren.sceneadsdk;

import com.obraren.sceneadsdk.adcore.ad.statistics.bean.CacheErrorRecord;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

/**
 * Reports the SDK's own faults to statistics.
 */
public class StatisticsReporter {

    public static void reportCacheError(CacheErrorRecord record) {
        StatisticsManager.getIns(AdCoreEnv.getContext()).doStatistics("cache_error", ErrorReporter.toJson(record));
    }
}
