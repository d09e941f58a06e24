/*
 * Maps an ad source plus a position's ad type to the concrete loader that fetches and shows that
 * kind of ad. Only one source type is recognised. Within it, the numeric ad type picks one of
 * thirteen loader classes, all built with the same six arguments. Any other source, any unmapped
 * type, or a null source or config item gives null, and the caller must handle that.
 */
package com.obraren.sceneadsdk.ads;

import security.text.decode.StringDecryptor;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 广告生产工厂
 */
public class AdLoaderFactory {
    /**
     * Callers must treat null as "no loader for this combination". For example, the recognised
     * source with adType 7 returns a CsjSplashLoader, while adType 3 falls through to null.
     */
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener listener, AdWorkerParams adParam, String sceneAdId) {
        // A null source becomes an empty type string, which never matches below, so a null source
        // always gives null without a NullPointerException.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        // A missing config item maps to -1, a value no case handles.
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        // The literal is compared first, so a null getSourceType() result would throw here instead
        // of returning null.
        if (sourceType.equals(StringDecryptor.decrypt("cWZy"))) {
            switch (adType) {
                case 1:
                    return new InteractionAdWorker(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 2:
                    return new RewardVideoAdWorker(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 4:
                    return new ToutiaoFeedAd(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 5:
                    return new ToutiaoFullScreenVideoAd(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 6:
                    return new ToutiaoNativeAd(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 7:
                    return new CsjSplashLoader(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 8:
                    return new CsjDrawFeedLoader(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 12:
                    return new ExpressAdWorker(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 15:
                    return new InteractionAdSource(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 16:
                    return new BannerAdWorker(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 17:
                    return new ExpressDrawAdWorker(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 20:
                    return new NativeAdWorker(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                case 21:
                    return new BannerExpressAdWorker(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
                default:
                    break;
            }
        }
        return null;
    }
}
