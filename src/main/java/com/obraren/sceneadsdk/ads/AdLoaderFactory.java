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
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener listener, AdWorkerParams adParam, String sdkAppId) {
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        if (sourceType.equals(StringDecryptor.decrypt("cWZy"))) {
            switch (adType) {
                case 1:
                    return new AdType1Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 2:
                    return new AdType2Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 4:
                    return new AdType4Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 5:
                    return new AdType5Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 6:
                    return new AdType6Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 7:
                    return new CsjSplashLoader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 8:
                    return new CsjDrawFeedLoader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 12:
                    return new AdType12Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 15:
                    return new AdType15Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 16:
                    return new AdType16Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 17:
                    return new AdType17Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 20:
                    return new AdType20Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 21:
                    return new AdType21Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 22:
                    return new AdType22Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 23:
                    return new AdType23Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 25:
                    return new AdType25Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 26:
                    return new AdType26Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                case 27:
                    return new AdType27Loader(context, adSource, positionConfigItem, listener, adParam, sdkAppId);
                default:
                    break;
            }
        }
        return null;
    }
}
