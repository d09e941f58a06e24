/*
 * Represents the CSJ ad network to the SDK. It reports its source type, counts as ready once the
 * CSJ SDK says init succeeded, and starts that SDK with the app id taken from SceneAdParams
 * through getAppId.
 */
package com.obraren.sceneadsdk.ads;

import security.text.decode.StringDecryptor;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

/**
 * The CSJ network: its type is the one its loader factory answers, its init inits the CSJ SDK.
 */
public class CSJSource extends AdSource {

    @Override
    public String getSourceType() {
        return StringDecryptor.decrypt("cWZy");
    }

    @Override
    public boolean isReady() {
        return TTAdSdk.isInitSuccess();
    }

    @Override
    public void init(Context context, SceneAdParams params) {
        TTAdSdk.init(context, getAppId(params.getCsjAppId()));
    }
}
