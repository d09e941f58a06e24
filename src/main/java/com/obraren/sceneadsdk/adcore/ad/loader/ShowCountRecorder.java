/*
 * Keeps daily show counters in three stats objects, loaded from AdPersistentCache once when the
 * lazily made singleton is built. They count shows per record key, per platform and per position
 * type, with a lifetime per-type count kept beside the daily one. Every read and recordShow first
 * calls today(), which clears a daily map whose creation time is not today's date, so counts roll
 * over at local midnight on first use. recordShow bumps the counters and saves each changed stats
 * object asynchronously, and all public methods synchronize on the singleton.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdPersistentCache;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts today's ad shows per record key, platform and position type, kept in AdPersistentCache's show stats.
 */
public class ShowCountRecorder {

    private static ShowCountRecorder instance;

    private AdPersistentCache.PositionShowStats positionStats;

    private AdPersistentCache.SourceShowStats sourceStats;

    private AdPersistentCache.TypeShowStats typeStats;

    public static synchronized ShowCountRecorder getInstance() {
        if (instance == null) {
            instance = new ShowCountRecorder();
        }
        return instance;
    }

    private ShowCountRecorder() {
        positionStats = AdPersistentCache.loadPositionShowStats();
        sourceStats = AdPersistentCache.loadSourceShowStats();
        typeStats = AdPersistentCache.loadTypeShowStats();
    }

    public synchronized int getRecordedShowCount(String recordShowCountKey) {
        // Returns 0 for a null key or for a key with no shows today.
        return count(today().positionStats.adPositionCurrentShowCountMap, recordShowCountKey);
    }

    public synchronized int getPlatformShowCount(String platform) {
        return count(today().sourceStats.todaySourcesShowCountMap, platform);
    }

    public synchronized int getPositionShowCount(int positionType) {
        return count(today().typeStats.todayTypeShowCountMap, positionType);
    }

    /**
     * Sums the daily per-type counts, so each show counts once here; for example, two shows of
     * type 1 and three of type 2 give 5.
     */
    public synchronized int getTotalShowCount() {
        int total = 0;
        for (int count : today().typeStats.todayTypeShowCountMap.values()) {
            total += count;
        }
        return total;
    }

    /**
     * Counts a show of the loader's ad, under its record key too when its position limits it.
     */
    synchronized void recordShow(AdLoader loader) {
        PositionConfigBean.PositionConfigItem item = loader.getPositionConfigItem();
        // Called for its rollover, so that a first show on a new day lands in cleared maps.
        today();
        // A show counts under its record key only when the loader asks for it and the key is set,
        // while the platform and type counts always grow.
        if (loader.isNeedRecordShowCount() && item.getRecordShowCountKey() != null) {
            increase(positionStats.adPositionCurrentShowCountMap, item.getRecordShowCountKey());
            AdPersistentCache.savePositionShowStatsAsync(positionStats);
        }
        increase(sourceStats.todaySourcesShowCountMap, item.getAdPlatform());
        AdPersistentCache.saveSourceShowStatsAsync(sourceStats);
        increase(typeStats.todayTypeShowCountMap, item.getAdPositionType());
        // today() never clears this map, so it keeps counting across days.
        increase(typeStats.totalTypeShowCountMap, item.getAdPositionType());
        AdPersistentCache.saveTypeShowStatsAsync(typeStats);
    }

    /**
     * Starts today's counts over when they were made on an earlier day.
     */
    private ShowCountRecorder today() {
        long now = System.currentTimeMillis();
        // Each stats object rolls over on its own creation time, since each is loaded and saved on
        // its own.
        if (!isToday(positionStats.creationTime)) {
            positionStats.creationTime = now;
            positionStats.adPositionCurrentShowCountMap.clear();
        }
        if (!isToday(sourceStats.creationTime)) {
            sourceStats.creationTime = now;
            sourceStats.todaySourcesShowCountMap.clear();
        }
        if (!isToday(typeStats.creationTime)) {
            typeStats.creationTime = now;
            typeStats.todayTypeShowCountMap.clear();
        }
        return this;
    }

    private static boolean isToday(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        // Compares calendar days in the default time zone; both year and day of year must match,
        // so the same date a year earlier is not today.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    private static <K> int count(Map<K, Integer> counts, K key) {
        // A null key reads as 0 without touching the map, which as a ConcurrentHashMap would
        // reject a null key.
        Integer count = key == null ? null : counts.get(key);
        return count == null ? 0 : count;
    }

    private static <K> void increase(ConcurrentHashMap<K, Integer> counts, K key) {
        if (key != null) {
            // merge puts 1 for an absent key and adds 1 otherwise; a null key is skipped, so it is
            // never counted.
            counts.merge(key, 1, Integer::sum);
        }
    }
}
