/*
 * Keeps one shared map from ad source type to its tiered ID config, loaded from the persistent
 * cache. init, reset and loadConfig create the instance if needed and replace its map, so one of
 * them must run before getInstance.
 */
package com.obraren.sceneadsdk.config;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdPersistentCache;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import strings.cipher.runtime.StringDecryptor;

/**
 * 广告分层ID配置管理
 */
public class AdSourceConfigManager {
    private static AdSourceConfigManager instance;
    private Map<String, AdSourceIDConfig> configs = new HashMap<>();
    public static final String TAG = StringDecryptor.decrypt("");

    private AdSourceConfigManager() {

    }

    /**
     * 获取广告分层ID配置实例
     */
    public static AdSourceConfigManager getInstance() {
        if (null != instance) {
            return instance;
        }
        // Reached until init, loadConfig or reset has run once.
        throw new IllegalStateException(StringDecryptor.decrypt(""));
    }

    /**
     * 初始化广告分层ID配置数据
     */
    public static void init() {
        loadConfig(null);
    }

    /**
     * @param context 上下文对象
     * @deprecated context 参数未被使用
     */
    @Deprecated
    public static void loadConfig(Context context) {
        if (null == instance) {
            instance = new AdSourceConfigManager();
        }

        // Replaces the whole map, so a reload drops entries the cache no longer holds.
        instance.configs = AdPersistentCache.loadAdSourceIdConfigs();
        LogUtils.logd(TAG, StringDecryptor.decrypt("") + instance.configs.toString());

    }

    /**
     * 重设广告分层ID配置数据
     */
    public static void reset() {
        if (null != instance) {
            // Only empties the old map, which a caller may still hold from getConfigs; init then
            // installs the reloaded map.
            instance.configs.clear();
        }
        init();
    }

    /**
     * 获取指定广告平台广告分层ID配置
     *
     * @param adSourceType 广告平台类型
     * @return 广告分层ID配置
     */
    public AdSourceIDConfig getConfig(String adSourceType) {
        // Guards against the cache load having produced a null map.
        if (null == configs) {
            return null;
        }
        if (!configs.containsKey(adSourceType)) {
            return null;
        }
        return configs.get(adSourceType);
    }

    /**
     * 获取广告分层ID配置列表
     */
    public Map<String, AdSourceIDConfig> getConfigs() {
        // Returns the live map, not a copy, so a caller's edits change later lookups.
        return configs == null ? new HashMap<String, AdSourceIDConfig>() : configs;
    }
}
