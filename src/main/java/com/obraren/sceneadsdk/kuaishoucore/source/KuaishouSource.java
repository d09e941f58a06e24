/*
 * Plugs the Kuaishou network into the ad core as an AdSource, naming its source type and initing
 * the Kuaishou SDK with the Kuaishou app id from the app's params.
 */
package com.obraren.sceneadsdk.kuaishoucore.source;

import app.strings.codec.StringDecryptor;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

/**
 * The Kuaishou network: its type is the one its loader factory answers, its init inits the Kuaishou SDK.
 */
public class KuaishouSource extends AdSource {

    @Override
    public String getSourceType() {
        return StringDecryptor.decrypt("");
    }

    @Override
    public boolean isReady() {
        // Ready means the SDK hands out a load manager; no separate flag is kept here.
        return KsAdSDK.getLoadManager() != null;
    }

    @Override
    public void init(Context context, SceneAdParams params) {
        KsAdSDK.init(context, getAppId(params.getKuaiShouAppId()));
    }
}
