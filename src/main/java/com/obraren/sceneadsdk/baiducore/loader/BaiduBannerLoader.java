/*
 * Deprecated banner loader that loads nothing: loadAfterInit records a load failure and passes
 * straight to the next ad source, while doShow only makes the banner container from the worker
 * params visible. Caching is reported as unsupported.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import stringcrypt.core.util.StringDecryptor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <desc>
 *      百度banner
 * </desc>
 */
@Deprecated
public class BaiduBannerLoader extends AdLoader {
    private final AtomicBoolean loaded = new AtomicBoolean(false);


    public BaiduBannerLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem configItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, configItem, adListener, params, sceneAdId);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected void doShow(Activity activity) {
        params.getBannerContainer().setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadAfterInit() {
        // The failure stat is built from the number -100 and two decrypted strings, and loadNext
        // runs right after it, so the next source is tried within this same call.
        loadFailStat(-100 + StringDecryptor.decrypt("") + StringDecryptor.decrypt(""));
        loadNext();
    }

    @Override
    public boolean isSupportCache() {
        return false;
    }
}
