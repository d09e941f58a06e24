/*
 * Singleton that rereads the kept AdLoaderConfig from AdPersistentCache on every call. A newly
 * saved config therefore applies at once, and a missing one turns prime off.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdPersistentCache;

/**
 * What the kept SDK config turns on in the loaders, off when no config is kept.
 */
public class AdConfigManager {

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether CSJ loads name the position's first CSJ code id as their prime one.
     */
    public boolean isPrimeEnabled() {
        AdLoaderConfig config = AdPersistentCache.loadAdConfig();
        return config != null && config.primeEnabled;
    }
}
