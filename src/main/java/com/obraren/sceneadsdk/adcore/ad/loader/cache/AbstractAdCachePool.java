/*
 * Keeps ordered sets of cached ad loaders per key and holds the add, lookup, pruning and removal
 * logic that the three pool subclasses share. Each key maps, in a ConcurrentHashMap, to a
 * ConcurrentSkipListSet of CachedAdLoader wrappers. addLoader and cacheEntries create a key's set
 * on demand. fetchLoader, hasCachedLoader and removeExpired drop expired or already-shown entries
 * before answering, and removeLoader falls back to removeEntry when a plain set removal misses.
 * Static getters hand out one shared instance of each pool kind, while the create methods build
 * separate tagged instances; subclasses only turn their public keys into map keys and call these
 * protected methods.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import obfuscation.strings.runtime.StringDecryptor;

/**
 * 广告缓存池-抽象类
 */
public abstract class AbstractAdCachePool {

    /**
     * Subclass constructors append to this tag, so each pool instance logs under its own tag.
     */
    protected String logTag = StringDecryptor.decrypt("");

    /**
     * Each set is ordered by CachedAdLoader's own ordering, so "first" in fetchLoader means first
     * by that ordering. removeEntry can put a new set under a key, so a set reference taken
     * earlier no longer matches the map after that.
     */
    protected final Map<String, ConcurrentSkipListSet<CachedAdLoader>> cache;

    /**
     * The three shared pools are created when Holder is first initialized, which the JVM does once
     * and thread-safely, so every caller gets the same instance.
     */
    public static AdLoaderRegistry getNormalPool() {
        return Holder.normalPool;
    }

    protected AbstractAdCachePool() {
        this.cache = new ConcurrentHashMap<>();
    }

    public static EcpmPool getEcpmPool() {
        return Holder.ecpmPool;
    }

    public static AdLoaderStore getHighEcpmPool() {
        return Holder.highEcpmPool;
    }

    /**
     * Unlike the getters, each call returns a new, independent pool whose log tag carries the
     * given tag.
     */
    public static EcpmPool createEcpmPool(String tag) {
        return new EcpmCachePool(tag);
    }

    public static AdLoaderStore createHighEcpmPool(String tag) {
        return new HighEcpmCachePool(StringDecryptor.decrypt("") + tag);
    }

    /**
     * Appends a decrypted separator and the tag to the base log tag, so pools made by the create
     * methods can be told apart in logs.
     */
    protected AbstractAdCachePool(String tag) {
        this.cache = new ConcurrentHashMap<>();
        this.logTag += StringDecryptor.decrypt("") + tag;
    }



    /**
     * Returns the pool's own set rather than a copy, so callers that change it change the pool.
     * Returns null for a null or unknown key, and does not prune expired entries.
     */
    protected Set<CachedAdLoader> getEntries(String key) {
        if (key == null) {
            return null;
        }

        if (!cache.containsKey(key)) {
            return null;
        }

        return cache.get(key);
    }

    /**
     * Consuming lookup: passes check=false, so fetchLoader also raises the loader's cache quote
     * count.
     */
    protected AdLoader getCachedLoader(String key) {
        return fetchLoader(key, false);
    }

    /**
     * Besides answering, this prunes expired and shown entries from the key's set. An unknown or
     * null code gives false.
     */
    protected boolean hasCachedLoader(String code) {
        boolean exist = false;
        if (code == null) {
            return false;
        } else {
            if (cache.containsKey(code)) {
                ConcurrentSkipListSet<CachedAdLoader> sets = cache.get(code);
                removeExpired(sets);
                if (sets != null && !sets.isEmpty()) {
                    exist = true;
                }
            }
        }
        return exist;
    }

    /**
     * Returns the first valid loader under the key without taking it out of the set. If the first
     * entry is expired or already shown, that entry is removed and the method calls itself again
     * until it finds a valid entry or the set is empty. check=true is a peek that does not count a
     * reference, and check=false counts one. In both cases the returned loader's placement eCPM
     * statistic is reset to -1.
     */
    protected AdLoader fetchLoader(String key, boolean check) {
        if (!cache.containsKey(key)) {
            return null;
        }

        ConcurrentSkipListSet<CachedAdLoader> sets = cache.get(key);
        if (sets == null || sets.isEmpty()) {
            return null;
        }

        // Pruning first means the first entry is usually valid. The checks below still cover
        // entries that expire, or are shown, after this pass.
        removeExpired(sets);
        if (sets.isEmpty()) {
            return null;
        }

        CachedAdLoader entry = sets.first();
        AdLoader loader = entry.loader;
        if (entry.isExpired()) {
            // 这里移除一定要成功,所以这里使用兼容方式
            if (AdCoreEnv.isDebug()) {
                if (check) {
                    LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(loader.getPositionId()).append(StringDecryptor.decrypt("")).append(loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
                } else {
                    LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(loader.getPositionId()).append(StringDecryptor.decrypt("")).append(loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
                }
            }
            // If the set does not find the entry, removeEntry rebuilds the set without that loader
            // instance. Without this, the recursive call would see the same first entry again.
            if (!sets.remove(entry)) {
                // 清除表中的缓存
                removeEntry(key, sets, entry);
            }

            return fetchLoader(key, check); // 递归获取
        }

        // A loader that has already been shown is not handed out again, and it is removed in the
        // same way as an expired one.
        if (loader.isHasTransferShow()) {
            // 这里移除一定要成功,所以这里使用兼容方式
            if (AdCoreEnv.isDebug()) {
                if (check) {
                    LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(loader.getPositionId()).append(StringDecryptor.decrypt("")).append(loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
                } else {
                    LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(loader.getPositionId()).append(StringDecryptor.decrypt("")).append(loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
                }
            }

            if (!sets.remove(entry)) {
                // 清除表中的缓存
                removeEntry(key, sets, entry);
            }
            return fetchLoader(key, check); // 递归获取
        }

        if (AdCoreEnv.isDebug()) {
            if (check) {
                LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(loader.getPositionId()).append(StringDecryptor.decrypt("")).append(loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
            } else {
                LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(loader.getPositionId()).append(StringDecryptor.decrypt("")).append(loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
            }
        }

        if (AdCoreEnv.isDebug()) {
            LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(sets.toString()).toString());
        }

        // Only consuming lookups (getCachedLoader) count a reference; peeks leave the count
        // unchanged.
        if (!check) {
            loader.addCacheQuoteCount();   // 累积缓存引用次数
        }
        loader.getStatisticsAdBean().setAdPoolCachePlacementEcpm(-1);

        return loader;
    }

    /**
     * Moves every entry of the source set into the pool's set for the key, then clears the source
     * so the loaders are held only by the pool. A null or empty source only logs.
     */
    protected void cacheEntries(String key, Set<CachedAdLoader> entries) {
        LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).toString());
        if (entries != null && !entries.isEmpty()) {
            LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(entries.toString()).toString());
            // computeIfAbsent keeps one set per key even when callers run at the same time, so no
            // batch lands in a set that is later replaced.
            ConcurrentSkipListSet<CachedAdLoader> sets = cache.computeIfAbsent(key, k -> new ConcurrentSkipListSet<>()); // 提前放入,这样引用就固定了

            sets.addAll(entries);
            LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(sets.toString()).toString());
            entries.clear(); // 清理Source的数据

            LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(entries.toString()).toString());
        } else {
            LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).toString());
        }
    }

    /**
     * Iteration over a ConcurrentSkipListSet is weakly consistent, so removing entries inside the
     * loop does not throw ConcurrentModificationException.
     */
    protected void removeExpired(ConcurrentSkipListSet<CachedAdLoader> sets) {
        if (sets == null) {
            return;
        }
        for (CachedAdLoader entry : sets) {
            if (entry.isExpired()) {
                sets.remove(entry);
            } else {
                if (entry.loader.isHasTransferShow()) {
                    sets.remove(entry);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first loader whose session id equals sessionId, skipping
     * expired entries, null loaders and shown loaders. It neither prunes the set nor counts a
     * reference.
     */
    protected AdLoader getLoaderBySession(String code, String sessionId) {
        if (sessionId == null) {
            return null;
        }

        if (!cache.containsKey(code)) {
            return null;
        }

        ConcurrentSkipListSet<CachedAdLoader> sets = cache.get(code);
        if (sets == null) {
            return null;
        }

        for (CachedAdLoader entry : sets) {
            if (!entry.isExpired()) {
                AdLoader loader = entry.loader;
                if (loader == null) {
                    continue;
                }

                if (loader.isHasTransferShow()) {
                    continue;
                }

                if (sessionId.equals(loader.getSessionId())) {
                    return loader;
                }
            }
        }

        return null;
    }

    /**
     * Rejects null loaders, loaders that do not support caching, and loaders already shown. It
     * then marks the loader by its worker's mode, where the VAD pos-id modes take precedence over
     * high-eCPM fill. Finally it stores the result of toCache() and renumbers impression order.
     */
    protected void addLoader(String cacheKey, AdLoader adLoader) {
        if (adLoader == null) {
            return;
        }

        if (!adLoader.isSupportCache()) {
            if (AdCoreEnv.isDebug()) {
                LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(cacheKey).append(StringDecryptor.decrypt("")).append(adLoader.getPositionId()).append(StringDecryptor.decrypt("")).append(adLoader.getTargetWorker() == null ? "" : adLoader.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
            }
            return;
        }

        if (adLoader.isHasTransferShow()) {
            if (AdCoreEnv.isDebug()) {
                LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(cacheKey).append(StringDecryptor.decrypt("")).append(adLoader.getPositionId()).append(StringDecryptor.decrypt("")).append(adLoader.getTargetWorker() == null ? "" : adLoader.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
            }
            return;
        }

        AdWorker targetWorker = adLoader.getTargetWorker();
        if (null != targetWorker) {
            if (targetWorker.isFillVAdPosIdCacheMode() || targetWorker.isLoadVAdPosIdHostRequest()) {
                adLoader.setVADPosIdRequest();
            } else if (targetWorker.isFillHighEcpmPoolMode()) {
                adLoader.setHighEcpmPoolCache();
            }
        }

        AdLoader toCache = adLoader.toCache();
        ConcurrentSkipListSet<CachedAdLoader> entries = cache.computeIfAbsent(cacheKey, k -> new ConcurrentSkipListSet<>()); // 提前放入,这样才不会导致引用丢失

        // After the add, every entry's impression order is renumbered in set order from the
        // offset. With three entries and offset 1 they get 1, 2, 3; with offset 0 they get 0, 1,
        // 2.
        entries.add(CachedAdLoader.of(toCache));
        // 普通模式且已有成功的加载器时，展示顺序从1开始
        updateImpressionOrder(entries, (null != targetWorker && targetWorker.isNormalMode()) && (null != adLoader.getSucceedLoader()) ? 1 : 0);

        if (AdCoreEnv.isDebug()) {
            LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(cacheKey).append(StringDecryptor.decrypt("")).append(toCache.getPositionId()).append(StringDecryptor.decrypt("")).append(toCache.getTargetWorker() == null ? "" : toCache.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
        }

        if (AdCoreEnv.isDebug()) {
            LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(cacheKey).append(StringDecryptor.decrypt("")).append(entries.toString()).toString());
        }
    }

    /**
     * Wraps the loader in a new CachedAdLoader and removes it by set equality. If that misses, it
     * falls back to removeEntry, which matches by instance. A null key, unknown key or empty set
     * makes this a no-op.
     */
    protected void removeLoader(String key, AdLoader adLoader) {
        if (key == null) {
            return;
        }

        if (!cache.containsKey(key)) {
            return;
        }

        ConcurrentSkipListSet<CachedAdLoader> entries = cache.get(key);
        if (entries.isEmpty()) {
            return;
        }

        CachedAdLoader entry = CachedAdLoader.of(adLoader);
        if (entries.remove(entry)) {
            LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(adLoader.getPositionId()).append(StringDecryptor.decrypt("")).append(adLoader.getTargetWorker() == null ? "" : adLoader.getTargetWorker().getNormalCacheKey()).append(StringDecryptor.decrypt("")).toString());
        } else {
            removeEntry(key, entries, entry);
        }

        if (AdCoreEnv.isDebug()) {
            LogUtils.logi(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(key).append(StringDecryptor.decrypt("")).append(entries.toString()).toString());
        }
    }

    /**
     * Copies the set to a list, drops the first entry whose loader is the same instance (==), and
     * puts a freshly built set under the key. If no entry matches, the key still gets a new set
     * with the same contents.
     */
    private void removeEntry(String key, ConcurrentSkipListSet<CachedAdLoader> sets, CachedAdLoader removeEntry) {
        if (removeEntry == null) {
            return;
        }

        LogUtils.logw(logTag, new StringBuilder().append(StringDecryptor.decrypt("")).append(removeEntry.loader.getPositionId()).toString());
        ArrayList<CachedAdLoader> remaining = new ArrayList<>(sets);

        CachedAdLoader del = null;
        for (CachedAdLoader entry : remaining) {
            if (entry.loader == removeEntry.loader) {
                del = entry;
                break;
            }
        }

        if (del != null) {
            remaining.remove(del);
        }

        cache.put(key, new ConcurrentSkipListSet<>(remaining));
    }

    /**
     * Gives consecutive impression orders in the set's iteration order, starting at offset.
     */
    private void updateImpressionOrder(ConcurrentSkipListSet<CachedAdLoader> entries, int offset) {
        if (entries == null) {
            return;
        }

        for (CachedAdLoader entry : entries) {
            entry.loader.setImpressionOrder(offset++);
        }
    }

    private static class Holder {
        private static final AdLoaderStore highEcpmPool = new HighEcpmCachePool();
        private static final EcpmPool ecpmPool = new EcpmCachePool();
        private static final AdLoaderRegistry normalPool = new NormalCachePool();
    }
}
