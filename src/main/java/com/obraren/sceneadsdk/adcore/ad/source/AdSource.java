package com.obraren.sceneadsdk.adcore.ad.source;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

/**
 * An ad network as the SDK sees it: its type, and the init of its SDK.
 */
public abstract class AdSource {

    public abstract String getSourceType();

    public abstract boolean isReady();

    public abstract void init(Context context, SceneAdParams params);

    /**
     * Whether the user allows the network to collect personal information.
     */
    public void personalEnable(boolean enable) {
    }
}
