package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;

import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.services.UserService;
import com.obraren.sceneadsdk.config.AdSourceConfigManager;
import com.tencent.mmkv.MMKV;

/**
 * The SDK's start: the host app calls {@link #init} once, from its Application.
 */
public class SceneAdSdk {

    public static void init(Application application, SceneAdParams params) {
        AdCoreEnv.init(application, params);
        MMKV.initialize(application);
        ServiceLocator.register(IUserService.class, new UserService(application));
        SourceManager sourceManager = SourceManager.buildInstance(params);
        AdSourceConfigManager.init();
        sourceManager.checkDynamicIds();
    }
}
