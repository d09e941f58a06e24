/*
 * Base of each ad network. Subclasses name their type, report readiness and run their SDK init
 * with the app's params, and init can call getAppId to fall back to the backend's ids.
 * personalEnable does nothing unless overridden.
 */
package com.obraren.sceneadsdk.adcore.ad.source;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.config.AdSourceConfigManager;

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

    /**
     * The app id the params give, or else the one the backend's ad-source ids keep for this network's type.
     */
    protected String getAppId(String paramsAppId) {
        // A null or an empty params id both fall through to the backend lookup.
        if (!TextUtils.isEmpty(paramsAppId)) {
            return paramsAppId;
        }
        // The type is upper-cased for the lookup, so a type of csj finds ids kept under CSJ; the
        // result is null when the backend has none for that type.
        AdSourceIDConfig config = AdSourceConfigManager.getInstance().getConfig(getSourceType().toUpperCase());
        return config == null ? null : config.appId;
    }
}
