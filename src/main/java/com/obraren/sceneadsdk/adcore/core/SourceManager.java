/*
 * Builds and holds the single registry of ad sources. Construction fills a map from source type to
 * AdSource. Each built-in type is created through AdComponentLoaderFactory when its ids are
 * non-empty, and a failed load leaves a FallbackAdSource in the map. The types that loaded are
 * then reported to StatisticsManager, followed by an optional one-time preload. enabledSources
 * keeps the upper-cased types that are live; checkDynamicIds uses it to skip configs for those
 * types and adds the rest, either through a class from adSourceClasses or through the same factory
 * path. buildInstance must run before getInstance.
 */
package com.obraren.sceneadsdk.adcore.core;

import text.crypto.util.StringDecryptor;

import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.ad.loader.AdComponentLoaderFactory;
import com.obraren.sceneadsdk.adcore.ad.loader.AdReflectVersionUtils;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.source.FallbackAdSource;
import com.obraren.sceneadsdk.adcore.ad.source.DefaultAdSource;
import com.obraren.sceneadsdk.config.AdSourceConfigManager;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivator;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SourceManager {
    /**
     * Keyed by source type; may hold FallbackAdSource entries for types that failed to load, so a
     * non-null lookup does not mean the source works.
     */
    private Map<String, AdSource> sourceMap;
    private SceneAdParams params;
    /**
     * Upper-cased types that registered successfully; checkDynamicIds compares config keys against
     * it, so keys must be upper case to match.
     */
    private Set<String> enabledSources;
    private static SourceManager instance;

    /**
     * Holds one type; preload initializes only the source stored under it.
     */
    private final String[] preloadSourceTypes = {StringDecryptor.decrypt("")};
    /**
     * Set after the first preload pass so later calls return at once.
     */
    private boolean preloaded = false;

    // 通过反射类直接注册的渠道
    private static final Map<String, Class<? extends AdSource>> adSourceClasses = new HashMap<>();

    /**
     * Initializing here means building the instance also registers every source, sends the
     * component statistics and may preload.
     */
    private SourceManager(SceneAdParams params) {
        this.params = params;
        this.enabledSources = new HashSet<>();
        initSources();
    }

    /**
     * Double-checked creation: once built, params passed to later calls are ignored and the first
     * instance is returned.
     */
    public static SourceManager buildInstance(SceneAdParams params) {
        if (instance == null) {
            synchronized (SourceManager.class) {
                if (instance == null) {
                    instance = new SourceManager(params);
                }
            }
        }
        return instance;
    }

    /**
     * Throws until buildInstance has run at least once.
     */
    public static SourceManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }
        return instance;
    }

    /**
     * Records the component name for statistics only when addSourceIfValid reports a real,
     * non-fallback source.
     */
    private void addIfEnabled(List<String> statAdComponentList, String adComponentName, String... ids) {
        if (addSourceIfValid(adComponentName, ids)) {
            statAdComponentList.add(adComponentName);
        }
    }

    /**
     * Returns false when no global params exist. With inner attribution on, it preloads only while
     * the device is not yet activated; otherwise it preloads unless the user is forced to natural.
     * It reads AdCoreEnv params, not this.params.
     */
    private boolean shouldPreload() {
        if (AdCoreEnv.getAdParams() == null) {
            return false;
        }

        if (AdCoreEnv.getAdParams().isEnableInnerAttribution()) {
            return !DeviceActivator.getInstance().isActivated();
        }

        return !AdCoreEnv.getAdParams().isForceNatureUser();
    }

    /**
     * Only debug mode compares versions. If the reflected version code is below the target, it
     * throws with the target version name; a null reflected version skips the check. Callers
     * therefore see either true or an exception.
     */
    private boolean checkVersion(String adSourceType) {
        if (AdCoreEnv.isDebugMode()) {
            // 版本低于要求时抛异常
            AdReflectVersionUtils.VersionInfo reflectVersionInfo = AdReflectVersionUtils.reflectVersionInfoByAdSource(adSourceType);
            AdReflectVersionUtils.VersionInfo targetVersionInfo = AdReflectVersionUtils.getTargetVersionInfo(adSourceType);
            if (reflectVersionInfo != null && reflectVersionInfo.getVersionCode() < targetVersionInfo.getVersionCode()) {
                throw new RuntimeException(StringDecryptor.decrypt("") + adSourceType + StringDecryptor.decrypt("") + targetVersionInfo.getVersionName());
            }
        }
        return true;
    }

    /**
     * A null or empty ids array counts as not empty, so a source with no ids is treated as valid.
     * One null or empty id among several, e.g. ("123", ""), returns true and blocks the source.
     */
    private boolean anyEmpty(String... ids) {
        if (ids == null || ids.length == 0) {
            return false;
        }

        for (String id : ids) {
            if (TextUtils.isEmpty(id)) {
                return true;
            }
        }

        return false;
    }
    /**
     * 初始化所有的广告渠道，以及配置可上报的统计组件
     */
    private void initSources() {

        // Clearing instead of replacing keeps the same map object if init runs again.
        if (sourceMap == null) {
            sourceMap = new HashMap<>();
        } else {
            sourceMap.clear();
        }

        // 需要统计可上报组件的列表
        List<String> COMPONENT_LIST = new ArrayList<>();

        // Each call adds a source only when all its ids are non-empty; calls passing two ids need
        // both.
        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getGdtAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getCsjAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getCsjMediationAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getMobvistaAppId(), params.getMobvistaAppKey());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getTongWanAppKey());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getAdTalkAppKey());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getKuaiShouAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getSigmobAppId(), params.getSigmobAppKey());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getPlbAppKey());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getVloveplayerAppId(), params.getVloveplayerApiKey());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getHongYiAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getMercuryMediaId(), params.getMercuryMediaKey());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getOneWayAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getTuiaAppKey());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getBaiduAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getWangMaiAppKey(), params.getWangMaiApptoken());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getKleinAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getMustangAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getInmobiAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getBingomobiAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getIqiyiAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getUmAppKey(), params.getUmAppSecret());

        // 默认渠道，不放入可统计的组件列表
        registerSource(StringDecryptor.decrypt(""), DefaultAdSource.class);

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getMobTechAppKey(), params.getMobTechAppSecret());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getOppoAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), params.getVivoAppId());

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

        addIfEnabled(COMPONENT_LIST, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

        // Sent once per init with the names of the components that loaded; the default source is
        // absent because it bypasses addIfEnabled.
        StatisticsManager.getIns(AdCoreEnv.getContext()).doAdComponentContainStatistics(COMPONENT_LIST);

        // Runs last so that preload finds the sources just put in sourceMap.
        if (shouldPreload()) {
            preload();
        }
    }

    /**
     * Stores whatever generateTargetAdSource returns, fallback included, but returns false for a
     * fallback so callers do not count it as enabled.
     */
    private boolean addSource(String adSourceType) {
        AdSource adSource = generateTargetAdSource(adSourceType);
        sourceMap.put(adSourceType, adSource);
        return !(adSource instanceof FallbackAdSource);
    }

    /**
     * A type with empty ids returns false and stays out of the map entirely, while a fallback is
     * stored but returns false. Only a real source that passes checkVersion joins enabledSources.
     */
    private boolean addSourceIfValid(String adSourceType, String... ids) {
        if (!anyEmpty(ids)) {
            boolean added = addSource(adSourceType);
            if (added && checkVersion(adSourceType)) {
                enabledSources.add(adSourceType.toUpperCase());
            }
            return added;
        } else {
            return false;
        }
    }

    /**
     * Uses reflective no-arg construction; any failure is printed, and the type is left out of
     * both the map and the enabled set. The map key comes from the instance's getSourceType(), not
     * from type.
     */
    private void registerSource(String type, Class<? extends AdSource> clazz) {
        AdSource adSource = null;
        try {
            adSource = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adSource != null) {
            sourceMap.put(adSource.getSourceType(), adSource);
            enabledSources.add(type.toUpperCase());
        }
    }

    /**
     * Unknown types throw IllegalArgumentException; empty ids log a warning and register nothing.
     * An instantiation failure is logged and skipped.
     */
    private void registerMappedSource(String type, String... ids) {
        Class<? extends AdSource> clazz = adSourceClasses.get(type);
        if (clazz == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        if (anyEmpty(ids)) {
            LogUtils.logw(null, StringDecryptor.decrypt("") + clazz.getSimpleName() + StringDecryptor.decrypt(""));
            return;
        }

        AdSource adSource = null;
        try {
            adSource = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logw(null, clazz.getSimpleName() + StringDecryptor.decrypt(""));
        }

        if (adSource != null) {
            sourceMap.put(adSource.getSourceType(), adSource);
            enabledSources.add(type.toUpperCase());
            LogUtils.logi(null, StringDecryptor.decrypt("") + adSource.getClass().getSimpleName());
        }
    }

    /**
     * Adds sources from runtime configs that are not already enabled. Only non-empty appId, appKey
     * and appSecret are kept, in that order. For example, appId "a", appKey "" and appSecret "s"
     * give ["a", "s"], so anyEmpty never rejects these; with all three empty the array is empty
     * and the source is still attempted.
     */
    public void checkDynamicIds() {
        // 动态获取的那些config
        Map<String, AdSourceIDConfig> configs = AdSourceConfigManager.getInstance().getConfigs();
        for (String key : configs.keySet()) {
            AdSourceIDConfig idConfig = configs.get(key);
            // Config keys are compared as given, while enabledSources holds upper-cased types.
            if (enabledSources.contains(key) || idConfig == null) {
                LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + key + StringDecryptor.decrypt(""));
                continue;
            }

            List<String> ids = new ArrayList<>();
            if (!TextUtils.isEmpty(idConfig.appId)) {
                ids.add(idConfig.appId);
            }
            if (!TextUtils.isEmpty(idConfig.appKey)) {
                ids.add(idConfig.appKey);
            }
            if (!TextUtils.isEmpty(idConfig.appSecret)) {
                ids.add(idConfig.appSecret);
            }

            String[] idsArray = ids.toArray(new String[ids.size()]);
            if (AdCoreEnv.isDebugMode()) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecryptor.decrypt(""))
                        .append(key)
                        .append(" ")
                        .append(idConfig.toString());
                LogUtils.logd(StringDecryptor.decrypt(""), sb.toString());

                // 只记录ID数量，不输出ID及密钥本身
                StringBuilder sbId = new StringBuilder();
                sbId.append(StringDecryptor.decrypt(""))
                        .append(key)
                        .append(" ")
                        .append(idsArray.length);
                LogUtils.logd(StringDecryptor.decrypt(""), sbId.toString());
            }

            // The lookup uses the config key, but registration passes idConfig.platform as the
            // type.
            if (adSourceClasses.containsKey(key)) {
                LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                registerMappedSource(idConfig.platform, idsArray);
            } else {
                LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                addSourceIfValid(idConfig.platform, idsArray);
            }
        }
    }

    /**
     * Never returns null: when the factory cannot create the source, an error is logged and a
     * FallbackAdSource for the same type is returned.
     */
    public AdSource generateTargetAdSource(String adSourceType) {
        AdSource target = AdComponentLoaderFactory.tryCreateAdSource(adSourceType);
        if (target != null) {
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + adSourceType);
        } else {
            StringBuilder fallbackError = new StringBuilder();
            fallbackError.append(StringDecryptor.decrypt(""))
                    .append(adSourceType)
                    .append(StringDecryptor.decrypt(""))
                    .append(adSourceType)
                    .append(StringDecryptor.decrypt(""))
                    .append(adSourceType)
                    .append(StringDecryptor.decrypt(""));
            LogUtils.loge(StringDecryptor.decrypt(""), fallbackError.toString());
            target = new FallbackAdSource(adSourceType);
        }
        return target;

    }

    /**
     * May return a FallbackAdSource, or null for a type never added.
     */
    public AdSource getAdSource(String adSourceType) {
        return sourceMap.get(adSourceType);
    }

    public List<AdSource> getAdSourceList() {
        // Returns a copy, so callers can change the list without touching sourceMap.
        return new ArrayList<>(sourceMap.values());
    }

    /**
     * 个人信息收集授权状态
     */
    public void personalEnable(boolean isEnable) {
        if (sourceMap == null) {
            LogUtils.logw(null, StringDecryptor.decrypt(""));
            return;
        }
        // Every stored source receives the flag, fallbacks included.
        Collection<AdSource> adSources = sourceMap.values();
        for (AdSource source : adSources) {
            source.personalEnable(isEnable);
        }
    }

    /**
     * Runs at most once per instance; types missing from the map or already ready are skipped.
     */
    public void preload() {
        if (preloaded) {
            return;
        }

        for (String adSourceType : preloadSourceTypes) {
            AdSource source = getAdSource(adSourceType);
            if (source == null || source.isReady()) {
                continue;
            }

            // isReady is checked again inside the lock so that two callers do not both init the
            // same source.
            synchronized (adSourceType) {
                if (!source.isReady()) {
                    // Uses the global context and params from AdCoreEnv.
                    source.init(AdCoreEnv.getContext(), AdCoreEnv.getAdParams());
                }
            }
        }

        // Set even when nothing was initialized, so a source added later is never preloaded by
        // this method.
        preloaded = true;
    }
}
