/*
 * Builds the AdLoader subclass for one ad source and one position config item. It reads the source
 * type from the AdSource and the numeric ad type from the config item. Only when the source type
 * equals a fixed decoded constant does it map ad types 2 through 14 to a loader class, passing all
 * six arguments through unchanged. For any other source type, any ad type outside 2–14, or a null
 * config item, no loader is built and null is returned, so callers must check the result before
 * using it.
 */
package com.obraren.sceneadsdk.baiducore.factory;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.baiducore.loader.BaiduBannerLoader;
import com.obraren.sceneadsdk.baiducore.loader.BaiduFeedNativeAd;
import com.obraren.sceneadsdk.baiducore.loader.BaiduFeedVideoAd;
import com.obraren.sceneadsdk.baiducore.loader.BaiduFullScreenVideoAd;
import com.obraren.sceneadsdk.baiducore.loader.BaiduInteractionAd;
import com.obraren.sceneadsdk.baiducore.loader.BaiduInterstitialAdapter;
import com.obraren.sceneadsdk.baiducore.loader.BaiduNativeFeedLoader;
import com.obraren.sceneadsdk.baiducore.loader.BaiduNativeLoader;
import com.obraren.sceneadsdk.baiducore.loader.BaiduNativeStubLoader;
import com.obraren.sceneadsdk.baiducore.loader.BaiduRewardVideoAdapter;
import com.obraren.sceneadsdk.baiducore.loader.BaiduRewardVideoLoader;
import com.obraren.sceneadsdk.baiducore.loader.BaiduSplashAdapter;
import com.obraren.sceneadsdk.baiducore.loader.BaiduVideoFeedLoader;
import text.codec.util.StringDecryptor;

/**
 * <p>
 *     百度广告加载器工厂类
 * </p>
 *
 */
public class BaiduAdLoaderFactory {

    /**
     * No argument is checked beyond the two null guards below. context, listener, params and
     * sceneAdId go to the chosen loader constructor exactly as received.
     */
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem strategyItem,
                                        IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        // A null adSource falls back to an empty source type instead of throwing, so the
        // comparison below still runs.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        // A null strategyItem gives -1, which matches no case, so the method returns null.
        int adType = strategyItem != null ? strategyItem.getAdType() : -1;

        // Stays null unless both the source type check and one switch case succeed.
        AdLoader adLoader = null;

        // The source type is compared first, so an ad type that would match a case still yields
        // nothing for another source.
        if (sourceType.equals(StringDecryptor.decrypt(""))) {
            // Each case builds one concrete loader, for example ad type 4 builds a
            // BaiduNativeLoader and ad type 14 a BaiduFullScreenVideoAd.
            switch (adType) {
                case 2:
                    adLoader = new BaiduSplashAdapter(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 3:
                    adLoader = new BaiduNativeFeedLoader(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 4:
                    adLoader = new BaiduNativeLoader(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 5:
                    adLoader = new BaiduVideoFeedLoader(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 6:
                    adLoader = new BaiduRewardVideoLoader(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 7:
                    adLoader = new BaiduBannerLoader(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 8:
                    adLoader = new BaiduInteractionAd(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 9:
                    adLoader = new BaiduNativeStubLoader(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 10:
                    adLoader = new BaiduInterstitialAdapter(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 11:
                    adLoader = new BaiduRewardVideoAdapter(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 12:
                    adLoader = new BaiduFeedVideoAd(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 13:
                    adLoader = new BaiduFeedNativeAd(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
                case 14:
                    adLoader = new BaiduFullScreenVideoAd(context, adSource, strategyItem, adListener, params, sceneAdId);
                    break;
            }
        }
        // Callers get null for an unknown source or ad type and must handle it.
        return adLoader;
    }
}
