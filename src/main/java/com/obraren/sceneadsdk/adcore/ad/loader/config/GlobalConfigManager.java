/*
 * Singleton that reloads the global config from AdPersistentCache on every call. A lookup scans
 * the item list in order, and the first item of a matching type wins.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdPersistentCache;

/**
 * The kept global config, with a default item for the position types it lacks.
 */
public class GlobalConfigManager {

    private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();

    public static GlobalConfigManager getInstance() {
        return INSTANCE;
    }

    public GlobalConfigBean.GlobalConfigItem getGlobalConfigItem(int positionType) {
        GlobalConfigBean config = AdPersistentCache.loadGlobalConfig();
        if (config != null && config.configs != null) {
            for (GlobalConfigBean.GlobalConfigItem item : config.configs) {
                if (item.adPositionType == positionType) {
                    return item;
                }
            }
        }
        // Never null: whenever there is no config, no list or no matching item, a fresh item is
        // returned, with cacheExpireTime 0 and maxWaitTime 5000.
        return new GlobalConfigBean.GlobalConfigItem();
    }

    public GlobalConfigBean.ShowLimitConfig getShowLimitConfig() {
        GlobalConfigBean config = AdPersistentCache.loadGlobalConfig();
        // Null when no config is kept, so callers must check before reading any limit.
        return config == null ? null : config.showLimitConfig;
    }
}
