/*
 * Persists ad configuration and show-count statistics as JSON strings in MMKV stores, converting
 * with fastjson on every save and load. Most values live in one store opened by storeId under
 * separate keys. Per-position configs use their own store keyed by position id, and the source id
 * map uses a store whose id equals its key. Most load methods report a failed read or parse with
 * the raw JSON and a cache key through StatisticsReporter, then return null or, for the three
 * stats types, a freshly initialised object. Each save method catches and drops its exceptions,
 * and the stats saves also have asynchronous variants run on AsyncExecutor.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import text.crypto.core.StringDecryptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.obraren.sceneadsdk.adcore.ad.data.HighEcpmPositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdLoaderConfig;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.CacheErrorRecord;
import com.obraren.sceneadsdk.adcore.utils.common.MMKVUtils;
import com.obraren.sceneadsdk.StatisticsReporter;
import com.obraren.sceneadsdk.base.utils.thread.AsyncExecutor;
import com.obraren.sceneadsdk.config.StringCipher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告持久化配置/缓存
 *
 */
public class AdPersistentCache {

    /**
     * Id of the separate MMKV store that holds one JSON entry per position id, written by
     * savePositionConfig and read by loadPositionConfig.
     */
    private static final String positionStoreId = StringDecryptor.decrypt("");

    /**
     * Id of the main MMKV store shared by the ad config, source ids, high-ecpm config and all
     * three stats entries; saveGlobalConfig and loadGlobalConfig also use it as the key inside
     * that store.
     */
    private static final String storeId = StringDecryptor.decrypt("");
    private static final String adConfigKey = StringDecryptor.decrypt("");

    /**
     * Used both as the id of its own MMKV store and as the single key inside it for the source id
     * map.
     */
    private static final String sourceMapKey = StringDecryptor.decrypt("");

    private static final String sourceIdsKey = StringDecryptor.decrypt("");

    private static final String highEcpmKey = StringDecryptor.decrypt("");

    /**
     * Keys within the storeId store for the position, type and source show statistics; each holds
     * a whole stats object as one JSON string.
     */
    private static final String positionStatsKey = StringDecryptor.decrypt("");

    private static final String typeStatsKey = StringDecryptor.decrypt("");

    private static final String sourceStatsKey = StringDecryptor.decrypt("");

    /**
     * Reads the position show statistics and never returns null. An empty entry skips parsing, and
     * a parse failure is reported with the raw JSON. In either case the result is a new object
     * stamped with the current time and holding an empty map.
     */
    @NonNull
    public static PositionShowStats loadPositionShowStats() {
        PositionShowStats stats = null;
        String json = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);
            json = mmkv.decodeString(positionStatsKey);
            if (!TextUtils.isEmpty(json)) {
                stats = JSON.parseObject(json, PositionShowStats.class);
            }

        } catch (Exception e) {

            CacheErrorRecord cacheErrorRecord = new CacheErrorRecord();

            cacheErrorRecord.jsonStr = json;
            cacheErrorRecord.cacheKey = StringDecryptor.decrypt("");
            StatisticsReporter.reportCacheError(cacheErrorRecord);

        }

        if (stats == null) {
            stats = new PositionShowStats();
            stats.creationTime = System.currentTimeMillis();
            stats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }

        // Stored JSON that lacked the map field parses to an object with a null map, so the map is
        // filled here to spare callers a null check.
        if (stats.adPositionCurrentShowCountMap == null) {
            stats.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }

        return stats;
    }


    /**
     * Same contract as loadPositionShowStats for per-source counts, except the JSON goes to the
     * parser without an emptiness check. An absent entry therefore relies on fastjson returning
     * null for null input to reach the fresh-object branch.
     */
    public static SourceShowStats loadSourceShowStats() {
        SourceShowStats stats = null;
        String json = null;
        try {
            json = MMKVUtils.mmkvWithID(storeId).decodeString(sourceStatsKey);
            stats = JSON.parseObject(json, SourceShowStats.class);

        } catch (Exception e) {

            CacheErrorRecord cacheErrorRecord = new CacheErrorRecord();

            cacheErrorRecord.jsonStr = json;
            cacheErrorRecord.cacheKey = StringDecryptor.decrypt("");
            StatisticsReporter.reportCacheError(cacheErrorRecord);
        }

        if (stats == null) {
            stats = new SourceShowStats();
            stats.creationTime = System.currentTimeMillis();
            stats.todaySourcesShowCountMap = new ConcurrentHashMap<>();
        }

        // Covers stored JSON that has no map field.
        if (stats.todaySourcesShowCountMap == null) {
            stats.todaySourcesShowCountMap = new ConcurrentHashMap<>();
        }

        return stats;

    }

    /**
     * Loads the per-type counters, keyed by integer type, with the same fallback as the other
     * stats loaders; a fresh object starts with all three maps empty.
     */
    public static TypeShowStats loadTypeShowStats() {
        TypeShowStats stats = null;
        String json = null;
        try {
            json = MMKVUtils.mmkvWithID(storeId).decodeString(typeStatsKey);
            stats = JSON.parseObject(json, TypeShowStats.class);

        } catch (Exception e) {

            CacheErrorRecord cacheErrorRecord = new CacheErrorRecord();

            cacheErrorRecord.jsonStr = json;
            cacheErrorRecord.cacheKey = StringDecryptor.decrypt("");
            StatisticsReporter.reportCacheError(cacheErrorRecord);
        }

        if (stats == null) {
            stats = new TypeShowStats();
            stats.creationTime = System.currentTimeMillis();
            stats.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
            stats.todayTypeShowCountMap = new ConcurrentHashMap<>();
            stats.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }

        // Each map is checked on its own because stored JSON may carry some of these fields but
        // not others.
        if (stats.todayTypeShowCountMap == null) {
            stats.todayTypeShowCountMap = new ConcurrentHashMap<>();
        }

        if (stats.totalTypeShowCountMap == null) {
            stats.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }

        if (stats.todayTypeShowCountMapExcludeBingomobi == null) {
            stats.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
        }

        return stats;

    }

    /**
     * Serializes the whole stats object, maps included, and overwrites the previous entry. A
     * failed write is swallowed, so callers cannot tell whether the data persisted.
     */
    private static void savePositionShowStats(PositionShowStats stats) {

        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);

            mmkv.encode(positionStatsKey, JSON.toJSONString(stats));
        } catch (Exception e) {

        }

    }


    /**
     * Same overwrite-and-swallow behavior as savePositionShowStats, applied to the source counts.
     */
    private static void saveSourceShowStats(SourceShowStats stats) {

        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);

            mmkv.encode(sourceStatsKey, JSON.toJSONString(stats));
        } catch (Exception e) {

        }

    }


    /**
     * Same overwrite-and-swallow behavior as savePositionShowStats, applied to the type counts.
     */
    private static void saveTypeShowStats(TypeShowStats stats) {

        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);

            mmkv.encode(typeStatsKey, JSON.toJSONString(stats));
        } catch (Exception e) {

        }

    }

    /**
     * Decrypts the cipher text with StringCipher and stores the result as plain text under
     * sourceIdsKey, where loadAdSourceIdConfigs expects a JSON array. Empty input leaves the
     * stored value untouched, and a decryption or write failure is dropped.
     */
    public static void saveEncodedAdSourceIds(String encodedAdSourceIds) {

        if (!TextUtils.isEmpty(encodedAdSourceIds)) {

            try {
                MMKV mmkv = MMKVUtils.mmkvWithID(storeId);
                String sourceIds = StringCipher.decrypt(encodedAdSourceIds);

                mmkv.encode(sourceIdsKey, sourceIds);
            } catch (Exception e) {

            }

        }

    }

    /**
     * Rebuilds a map from the stored JSON array, keyed by each entry's platform in upper case; for
     * example, platform "abc" becomes key "ABC". Entries without a platform are skipped, and a
     * later duplicate platform replaces an earlier one. Any failure returns whatever was collected
     * so far, without reporting.
     */
    public static Map<String, AdSourceIDConfig> loadAdSourceIdConfigs() {
        Map<String, AdSourceIDConfig> resultMap = new HashMap<>();

        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);
            String strJson = mmkv.decodeString(sourceIdsKey);

            List<AdSourceIDConfig> adSourceIDConfigs = JSON.parseArray(strJson, AdSourceIDConfig.class);

            if (adSourceIDConfigs != null) {
                for (AdSourceIDConfig item : adSourceIDConfigs) {
                    if (item.platform != null) {
                        resultMap.put(item.platform.toUpperCase(), item);
                    }
                }
            }


        } catch (Exception e) {
        }

        return resultMap;
    }

    /**
     * Runs the save on AsyncExecutor and returns at once. The lambda holds the same stats object,
     * so any changes made before the task runs are what get written. The ConcurrentHashMap fields
     * let that serialization iterate while other threads keep updating counts.
     */
    public static void savePositionShowStatsAsync(PositionShowStats stats) {

        // 异步线程存储数据
        AsyncExecutor.run(() -> {
            savePositionShowStats(stats);
        });
    }

    /**
     * Asynchronous counterpart of saveSourceShowStats, writing the same shared object when the
     * task runs.
     */
    public static void saveSourceShowStatsAsync(SourceShowStats stats) {
        // 异步线程存储数据
        AsyncExecutor.run(() -> {
            saveSourceShowStats(stats);
        });
    }

    /**
     * Asynchronous counterpart of saveTypeShowStats, writing the same shared object when the task
     * runs.
     */
    public static void saveTypeShowStatsAsync(TypeShowStats stats) {
        // 异步线程存储数据
        AsyncExecutor.run(() -> {
            saveTypeShowStats(stats);
        });
    }

    /***
     * 广告位展示次数相关统计数据
     */
    public static class PositionShowStats {
        /**
         * The explicit names fix the JSON keys written to MMKV, so renaming a Java field alone
         * does not change the stored format. creationTime is set to the load time only when a
         * fresh object is built; a parsed object keeps its stored value.
         */
        @JSONField(name = "creationTime")
        public long creationTime;

        @JSONField(name = "adPositionCurrentShowCountMap")
        public ConcurrentHashMap<String, Integer> adPositionCurrentShowCountMap;
    }

    /***
     * 广告源展示次数相关统计数据
     */
    public static class SourceShowStats {
        @JSONField(name = "creationTime")
        public long creationTime;

        @JSONField(name = "todaySourcesShowCountMap")
        public ConcurrentHashMap<String, Integer> todaySourcesShowCountMap;
    }

    /***
     * 广告类型展示次数相关统计数据
     */
    public static class TypeShowStats {

        @JSONField(name = "creationTime")
        public long creationTime;

        @JSONField(name = "todayTypeShowCountMapExcludeBingomobi")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMapExcludeBingomobi;

        @JSONField(name = "todayTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap;

        @JSONField(name = "totalTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> totalTypeShowCountMap;
    }


    /**
     * 高ecpm广告配置
     */
    public static void saveHighEcpmConfig(HighEcpmPositionConfigBean highEcpmPositionConfigBean) {

        // Unlike saveGlobalConfig and saveAdConfig, no null check guards this write, so whatever
        // the bean serializes to replaces the stored entry.
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);
            String strJson = JSON.toJSONString(highEcpmPositionConfigBean);
            mmkv.encode(highEcpmKey, strJson);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when nothing is stored or parsing fails; only the failure case is reported,
     * along with the raw JSON.
     */
    public static HighEcpmPositionConfigBean loadHighEcpmConfig() {

        HighEcpmPositionConfigBean highEcpmPositionConfigBean = null;
        String strJson = null;

        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);
            strJson = mmkv.decodeString(highEcpmKey, null);

            highEcpmPositionConfigBean = JSON.parseObject(strJson, HighEcpmPositionConfigBean.class);
        } catch (Exception e) {

            CacheErrorRecord cacheErrorRecord = new CacheErrorRecord();
            cacheErrorRecord.jsonStr = strJson;
            cacheErrorRecord.cacheKey = StringDecryptor.decrypt("");
            StatisticsReporter.reportCacheError(cacheErrorRecord);

        }

        return highEcpmPositionConfigBean;
    }


    public static void saveGlobalConfig(GlobalConfigBean globalConfBean) {

        // A null bean or one with no config items returns before writing, so an empty config never
        // replaces a stored one.
        if (globalConfBean == null) {
            return;
        }

        List<GlobalConfigBean.GlobalConfigItem> configItems = globalConfBean.configs;

        if (configItems == null || configItems.isEmpty()) {
            return;
        }

        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);
            // The store id doubles as the key here, matching the key that loadGlobalConfig reads.
            mmkv.encode(storeId, JSON.toJSONString(globalConfBean));
        } catch (Exception e) {

        }
    }


    /**
     * Returns null if no global config was stored or it fails to parse; a parse failure is
     * reported with the raw JSON.
     */
    public static GlobalConfigBean loadGlobalConfig() {

        GlobalConfigBean globalConfigBean = null;
        String strJson = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);
            strJson = mmkv.decodeString(storeId, null);

            globalConfigBean = JSON.parseObject(strJson, GlobalConfigBean.class);
        } catch (Exception e) {

            CacheErrorRecord cacheErrorRecord = new CacheErrorRecord();
            cacheErrorRecord.jsonStr = strJson;
            cacheErrorRecord.cacheKey = StringDecryptor.decrypt("");
            StatisticsReporter.reportCacheError(cacheErrorRecord);

        }

        return globalConfigBean;
    }

    /**
     * A null config is ignored so the stored config survives, and write failures are dropped.
     */
    public static void saveAdConfig(AdLoaderConfig config) {

        if (config == null) {
            return;
        }

        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);
            String strJson = JSON.toJSONString(config);
            mmkv.encode(adConfigKey, strJson);
        } catch (Exception e) {
        }
    }

    /**
     * 保存广告位配置
     *
     * @param positionId        广告位
     * @param positionConfigBean 广告位配置
     */
    public static void savePositionConfig(String positionId, PositionConfigBean positionConfigBean) {

        // Each position has its own key in the position store, so saving one position replaces
        // only that position's entry.
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(positionStoreId);

            String strJson = JSON.toJSONString(positionConfigBean);
            mmkv.encode(positionId, strJson);
        } catch (Exception e) {

        }
    }


    /**
     * Reads one position's config. A missing entry returns null before parsing and is not
     * reported, while a parse failure is reported with the position id and raw JSON.
     */
    public static PositionConfigBean loadPositionConfig(String positionId) {

        // 从缓存中查询广告位配置信息
        PositionConfigBean positionConfigBean = null;
        String strJson = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(positionStoreId);
            strJson = mmkv.decodeString(positionId, null);

            if (strJson == null) {
                return null;
            }

            positionConfigBean = JSON.parseObject(strJson, PositionConfigBean.class);
        } catch (Exception e) {

            CacheErrorRecord cacheErrorRecord = new CacheErrorRecord();
            cacheErrorRecord.positionId = positionId;
            cacheErrorRecord.jsonStr = strJson;
            cacheErrorRecord.cacheKey = StringDecryptor.decrypt("");
            StatisticsReporter.reportCacheError(cacheErrorRecord);

        }

        // Every bean returned from here has setCache(true) applied; the null results from a
        // missing entry or a failed parse are not touched.
        if (positionConfigBean != null) {
            positionConfigBean.setCache(true);
        }

        return positionConfigBean;
    }


    /**
     * 存取广告数据源id的对照表
     */
    public static void saveSourceMap(Map<String, String> adSourceIdMaps) {

        // Writes the whole map as one JSON object, replacing the previous map rather than merging
        // with it.
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(sourceMapKey);

            String strJson = JSON.toJSONString(adSourceIdMaps);
            mmkv.encode(sourceMapKey, strJson);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when nothing is stored or the JSON fails to parse; the TypeReference keeps the
     * generic String-to-String type for fastjson.
     */
    public static Map<String, String> loadSourceMap() {
        HashMap<String, String> adSourceIdMaps = null;
        String strJson = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(sourceMapKey);
            strJson = mmkv.decodeString(sourceMapKey, null);

            adSourceIdMaps = JSON.parseObject(strJson, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {

            CacheErrorRecord cacheErrorRecord = new CacheErrorRecord();

            cacheErrorRecord.jsonStr = strJson;
            cacheErrorRecord.cacheKey = StringDecryptor.decrypt("");
            StatisticsReporter.reportCacheError(cacheErrorRecord);
        }

        return adSourceIdMaps;
    }


    /**
     * Returns the stored loader config, or null when none is stored; only read or parse exceptions
     * are reported.
     */
    public static AdLoaderConfig loadAdConfig() {
        AdLoaderConfig loaderConfig = null;
        String strJson = null;
        try {

            MMKV mmkv = MMKVUtils.mmkvWithID(storeId);
            strJson = mmkv.decodeString(adConfigKey, null);

            loaderConfig = JSON.parseObject(strJson, AdLoaderConfig.class);
        } catch (Exception e) {
            CacheErrorRecord cacheErrorRecord = new CacheErrorRecord();
            cacheErrorRecord.jsonStr = strJson;
            cacheErrorRecord.cacheKey = StringDecryptor.decrypt("");
            StatisticsReporter.reportCacheError(cacheErrorRecord);
        }

        return loaderConfig;
    }

    /**
     * Returns the position's strategy id only when a cached config exists and its limit strategy
     * is empty. For example, a config with an empty limitStg and stgId "s1" yields "s1", while a
     * non-empty limitStg or a missing config yields null. A parse failure is reported inside
     * loadPositionConfig.
     */
    public static String getStgIdForPosition(String positionId) {

        PositionConfigBean positionConfigBean = AdPersistentCache.loadPositionConfig(positionId);

        // 广告位配置没有限制策略时，返回其策略id
        if (positionConfigBean != null && TextUtils.isEmpty(positionConfigBean.getLimitStg())) {
            return positionConfigBean.getStgId();
        }

        return null;
    }

}
