/*
 * Deprecated placeholder loader that requests no ad: loadAfterInit records a load failure and
 * hands over to the next ad source, and doShow only calls renderNativeView.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import stringcrypt.core.util.StringDecryptor;

/**
 * <desc>
 *      已弃用：加载时直接记录失败并尝试下一个广告源
 * </desc>
 */
@Deprecated
public class BaiduNativeStubLoader extends AdLoader {

    public BaiduNativeStubLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem configItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, configItem, adListener, params, sceneAdId);
    }

    @Override
    protected void doShow(Activity activity) {
        this.renderNativeView();
    }

    @Override
    protected void loadAfterInit() {
        // loadNext comes right after the stat, so the next source is tried within this same call
        // and no ad data is stored for doShow.
        loadFailStat(StringDecryptor.decrypt(""));
        loadNext();
    }
}
