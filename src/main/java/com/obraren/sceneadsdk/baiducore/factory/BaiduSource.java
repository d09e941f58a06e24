/*
 * Plugs the Baidu network into the ad core as an AdSource. It names its source type, reports ready
 * from the Baidu SDK's own init state, and inits that SDK with the Baidu app id from the app's
 * params.
 */
package com.obraren.sceneadsdk.baiducore.factory;

import android.content.Context;

import com.baidu.mobads.sdk.api.MobadsSdk;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

import text.codec.util.StringDecryptor;

/**
 * The Baidu network: its type is the one its loader factory answers, its init inits the Baidu SDK.
 */
public class BaiduSource extends AdSource {

    @Override
    public String getSourceType() {
        return StringDecryptor.decrypt("");
    }

    @Override
    public boolean isReady() {
        // Readiness is not tracked here, so it follows whatever the Baidu SDK reports about its
        // init.
        return MobadsSdk.isInited();
    }

    @Override
    public void init(Context context, SceneAdParams params) {
        MobadsSdk.init(context, getAppId(params.getBaiduAppId()));
    }
}
