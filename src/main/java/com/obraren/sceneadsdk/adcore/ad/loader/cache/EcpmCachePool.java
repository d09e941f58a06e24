/*
 * eCPM pool keyed directly by space id, with no prefix added, exposing the shared pool operations
 * through EcpmPool. Most methods delegate straight to the base class. filterByEcpm is the one with
 * its own logic: loaders that reach the configured eCPM threshold go to the shared normal pool,
 * and the rest are cached here.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.config.EcpmThresholdConfig;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.HashSet;
import java.util.Set;

import obfuscation.strings.runtime.StringDecryptor;

/**
 * ecpm池
 *
 */
public final class EcpmCachePool extends AbstractAdCachePool implements EcpmPool {

    /**
     * Used by the shared singleton; it appends its own suffix to the base log tag.
     */
    public EcpmCachePool() {
        logTag += StringDecryptor.decrypt("");
    }

    public EcpmCachePool(String name) {
        super(name);
    }

    @Override
    public AdLoader getSessionLoader(String spaceId, String sessionId) {
        return getLoaderBySession(spaceId, sessionId);
    }

    @Override
    public void removeLoader2(String platformSpaceId, AdLoader adLoader) {
        removeLoader(platformSpaceId, adLoader);
    }

    @Override
    public Set<CachedAdLoader> getEntries2(String spaceId) {
        return getEntries(spaceId);
    }

    @Override
    public void addLoader2(String spaceId, AdLoader adLoader) {
        addLoader(spaceId, adLoader);
    }

    /**
     * Peek: returns the current first valid loader without counting a reference or taking it out
     * of the pool.
     */
    @Override
    public AdLoader peekLoader(String spaceId) {
        return fetchLoader(spaceId, true);
    }


    @Override
    public void putLoader(String spaceId, AdLoader adLoader) {
        addLoader2(spaceId, adLoader);
    }

    /**
     * Consuming lookup that counts a cache reference on the returned loader.
     */
    @Override
    public AdLoader getLoader(String spaceId) {
        return getCachedLoader(spaceId);
    }

    /**
     * If the threshold is enabled and set, each source entry with eCPM at or above it is added to
     * the normal pool under its position type as a string and dropped from the source. Whatever
     * remains, or all entries when the threshold is off or null, is moved into this pool under
     * spaceId. For example, with threshold 50, a loader at 80 goes to the normal pool and one at
     * 30 stays here.
     */
    @Override
    public void filterByEcpm(String spaceId, EntrySource entrySource) {
        Set<CachedAdLoader> entries = entrySource.getEntries(spaceId);
        if (entries == null || entries.isEmpty()) {
            LogUtils.logi(logTag, StringDecryptor.decrypt("") + spaceId + StringDecryptor.decrypt(""));
            return;
        }

        boolean isEcpmStrategyEnable = EcpmThresholdConfig.isThresholdEnabled();
        if (!isEcpmStrategyEnable) {
            LogUtils.logd(logTag, StringDecryptor.decrypt(""));
        } else {
            Double ecpm = EcpmThresholdConfig.getEcpmThreshold();
            if (ecpm != null) {
                double dataEcpm = ecpm.doubleValue();
                LogUtils.logd(logTag, StringDecryptor.decrypt("") + dataEcpm);

                // Matches are collected first and removed after the loop, so the source set is not
                // changed while it is being iterated.
                Set<CachedAdLoader> delEntries = new HashSet<>();
                for(CachedAdLoader cachedAdLoader : entries){
                    AdLoader originLoader = cachedAdLoader.loader;
                    int positionType = originLoader.getPositionType();
                    if (originLoader.getEcpm() >= dataEcpm) {
                        LogUtils.logd(logTag, originLoader.getPositionId() + StringDecryptor.decrypt("") + originLoader.getEcpm() + StringDecryptor.decrypt("") + dataEcpm);

                        AdLoaderRegistry normalPool = AbstractAdCachePool.getNormalPool();
                        // addAdCodeLoader marks the loader for the ad-code share pool and stores
                        // it under that pool's prefixed key.
                        normalPool.addAdCodeLoader(String.valueOf(positionType), cachedAdLoader.loader);

                        delEntries.add(cachedAdLoader); //记录要删除的Entry
                    }
                }

                //删除满足ecpm标准的loader
                if (!delEntries.isEmpty()) {
                    for (CachedAdLoader entry : delEntries) {
                        entries.remove(entry);
                    }
                }

            } else {
                LogUtils.logd(logTag, StringDecryptor.decrypt(""));
            }
        }
        // Reached on every path except an empty source; cacheEntries also clears the source set.
        cacheEntries(spaceId, entries);
    }
}
