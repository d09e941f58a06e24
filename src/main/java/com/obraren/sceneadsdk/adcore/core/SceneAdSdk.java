/*
 * Starts the SDK in a fixed order of steps. First the application and params are stored in
 * AdCoreEnv, then MMKV storage is initialized. Next the user service is registered, the ad-source
 * config manager is initialized, and the source manager is built from the params and checks its
 * dynamic ids. Last, two backend config fetches start without waiting, so init returns before
 * either result arrives.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.ad.controller.PositionConfigController;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdPersistentCache;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdLoaderConfig;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.services.UserService;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.config.AdSourceConfigManager;
import com.tencent.mmkv.MMKV;

/**
 * The SDK's start: the host app calls {@link #init} once, from its Application.
 */
public class SceneAdSdk {

    private static final String TAG = "SceneAdSdk";

    public static void init(Application application, SceneAdParams params) {
        // This runs first, so anything started below that asks AdCoreEnv for the context or params
        // finds them.
        AdCoreEnv.init(application, params);
        // MMKV.initialize must run before any MMKV instance is used, so it comes before every
        // later step.
        MMKV.initialize(application);
        ServiceLocator.register(IUserService.class, new UserService(application));
        AdSourceConfigManager.init();
        SourceManager sourceManager = SourceManager.buildInstance(params);
        sourceManager.checkDynamicIds();
        // The two fetches are independent, and their callbacks may arrive in either order.
        fetchConfigs(PositionConfigController.getInstance(application));
    }

    /**
     * Keeps the backend's global and SDK configs; a failed fetch leaves the kept copy as it is.
     */
    private static void fetchConfigs(PositionConfigController controller) {
        controller.fetchGlobalConfig(new NetCallback<GlobalConfigBean>() {
            @Override
            public void onSuccess(GlobalConfigBean config) {
                AdPersistentCache.saveGlobalConfig(config);
            }

            @Override
            public void onFail(String message) {
                LogUtils.logw(TAG, "global config: " + message);
            }
        });
        controller.fetchSdkConfig(new NetCallback<AdLoaderConfig>() {
            @Override
            public void onSuccess(AdLoaderConfig config) {
                AdPersistentCache.saveAdConfig(config);
            }

            @Override
            public void onFail(String message) {
                LogUtils.logw(TAG, "sdk config: " + message);
            }
        });
    }
}
