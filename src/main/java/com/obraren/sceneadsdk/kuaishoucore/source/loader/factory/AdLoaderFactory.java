/*
 * Chooses the Kuaishou loader class for an ad position. It returns null unless the ad source's
 * type matches the Kuaishou type string. Otherwise it maps the position's numeric ad type to one
 * loader and passes all arguments through unchanged.
 */
package com.obraren.sceneadsdk.kuaishoucore.source.loader.factory;

import app.strings.codec.StringDecryptor;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouDrawAd;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouFeedAd;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouFullScreenVideoAd;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouFullScreenVideoLoader;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouInterstitialSource;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouNativeAd;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouRewardVideoLoader;
import com.obraren.sceneadsdk.kuaishoucore.ads.KuaishouSplashAd;

/**
 * 创建加载器的工厂类
 */
public class AdLoaderFactory {

    /**
     * 返回加载广告的封装类，如果快手没有这类广告，返回null
     * @return 返回一个广告的封装对象
     */
    public static AdLoader createAdLoader(
            Context context,
            AdSource adSourceBase,
            PositionConfigBean.PositionConfigItem positionConfigItem,
            IAdListener adListener,
            AdWorkerParams adWorkerParams,
            String sceneAdId
    ) {
        // A missing source is read as an empty type rather than dereferenced. A missing config
        // becomes type -1, which no case matches, so the result is null.
        String sourceType = adSourceBase == null ? "" : adSourceBase.getSourceType();
        int type = positionConfigItem == null ? -1 : positionConfigItem.getAdType();

        if (!sourceType.equals(StringDecryptor.decrypt(""))) {
            return null;
        }

        // Type codes map as follows: 9 is interstitial, 2 reward video, 3 native, 4 splash, 5 feed
        // and 7 draw. Codes 1 and 10 map to two different full-screen video classes. For example,
        // type 5 yields KuaishouFeedAd, and any unlisted code such as 6 or 8 returns null.
        switch (type) {
            case 9:
                return new KuaishouInterstitialSource(context, adSourceBase, positionConfigItem,
                        adListener, adWorkerParams, sceneAdId);
            case 1:
                return new KuaishouFullScreenVideoAd(context, adSourceBase, positionConfigItem,
                        adListener, adWorkerParams, sceneAdId);
            case 2:
                return new KuaishouRewardVideoLoader(context, adSourceBase, positionConfigItem,
                        adListener, adWorkerParams, sceneAdId);
            case 3:
                return new KuaishouNativeAd(context, adSourceBase, positionConfigItem,
                        adListener, adWorkerParams, sceneAdId);
            case 4:
                return new KuaishouSplashAd(context, adSourceBase, positionConfigItem,
                        adListener, adWorkerParams, sceneAdId);
            case 5:
                return new KuaishouFeedAd(context, adSourceBase, positionConfigItem,
                        adListener, adWorkerParams, sceneAdId);
            case 7:
                return new KuaishouDrawAd(context, adSourceBase, positionConfigItem,
                        adListener, adWorkerParams, sceneAdId);
            case 10:
                return new KuaishouFullScreenVideoLoader(context, adSourceBase, positionConfigItem,
                        adListener, adWorkerParams, sceneAdId);
            default:
                return null;
        }
    }
}
