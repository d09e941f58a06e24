/*
 * Hook for building an app's own loader from an ad source and config item; as written it returns
 * null for every input, so it never supplies a loader.
 */
package com.obraren.sceneadsdk;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * The loaders an app adds of its own, asked before the networks' factories. The build registers none.
 */
public class CustomLoaderFactory {

    public static AdLoader create(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item,
                                  IAdListener listener, AdWorkerParams params, String position) {
        // Null means no loader for this item, the same miss signal
        // AdComponentLoaderFactory.createLoader uses.
        return null;
    }
}
