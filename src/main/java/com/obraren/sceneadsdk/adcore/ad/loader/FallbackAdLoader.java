/*
 * Loader for a platform that has no loader of its own. Its load records a failure stat naming the
 * source's type and then calls loadNext, and showing does nothing.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * The loader of a platform no factory knows: it loads nothing, and AdLoaderFactory drops it.
 */
public class FallbackAdLoader extends AdLoader {

    public FallbackAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem,
                            IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        loadFailStat("no loader for the platform " + source.getSourceType());
        loadNext();
    }

    /**
     * Empty, because this loader never has an ad to show.
     */
    @Override
    protected void doShow(Activity activity) {
    }
}
