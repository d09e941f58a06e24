/*
 * Loads one video native feed ad sized to the app screen width, through a BaiduNativeManager that
 * the constructor creates. On load the first NativeResponse is kept, priced for bid sources,
 * wrapped in a BaiduVideoNativeAd stored in nativeAdData, and its video material is preloaded
 * before adListener.onAdLoaded fires; failures record a stat and call loadNext. doShow first
 * requires a banner container in params and moves on to the next source without one. Otherwise it
 * wraps the listener to report the bidding win on show before rendering, while biddingECPMLoss
 * reports a loss on the same response.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ScreenUtils;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListenerWrapper;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.baidu.ad.BaiduVideoNativeAd;
import stringcrypt.core.util.StringDecryptor;

import java.util.List;

/**
 * <desc>
 *      百度视频（信息流）加载器
 * </desc>
 */
public class BaiduVideoFeedLoader extends BaiduBaseLoader {
    /**
     * Null until a non-empty load result arrives; both bidding reports check it first.
     */
    private NativeResponse nativeResponse;
    private final BaiduNativeManager nativeManager;

    @Override
    protected boolean isVideo() {
        return true;
    }

    public BaiduVideoFeedLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem configItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, configItem, adListener, params, sceneAdId);
        nativeManager = new BaiduNativeManager(context, positionId, true);
    }

    @Override
    protected void biddingECPMLoss(AdLoader winnerADLoader) {
        super.biddingECPMLoss(winnerADLoader);
        // Skipped when nothing was loaded; otherwise the reason from describeEcpmStatus is logged
        // and passed to the response.
        if (nativeResponse != null) {
            String failReason = describeEcpmStatus();
            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + failReason);
            nativeResponse.biddingFail(failReason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // A missing container is handled as a load failure even at show time, so the next source
        // is tried instead of rendering.
        if (params == null || params.getBannerContainer() == null) {
            String message = StringDecryptor.decrypt("");
            LogUtils.loge(AD_LOG_TAG, message);
            loadFailStat(message);
            loadNext();
            return;
        }
        if (nativeAdData != null) {
            // The wrapper replaces the listener given to BaiduVideoNativeAd at load and adds the
            // win report for bid sources when the ad shows.
            nativeAdData.setAdListener(new AdListenerWrapper(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    if (isBidSource() && nativeResponse != null) {
                        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + nativeResponse.getECPMLevel());
                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        this.renderNativeView();
    }

    @Override
    protected void loadAfterInit() {
        // Height is the width divided by 1.7777778 and truncated to int: a width of 1080 pixels
        // gives 607.5, so 607.
        int appScreenWidth = ScreenUtils.getAppScreenWidth();
        RequestParameters parameters = new RequestParameters.Builder()
                .setWidth(appScreenWidth)
                .setHeight((int) (appScreenWidth / 1.7777778F))
                .build();

        nativeManager.loadFeedAd(parameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onLpClosed() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                // onNativeFail and onNoAd both join the code and message into one failure text
                // before the next source is tried.
                String errorMessage = errorCode + StringDecryptor.decrypt("") + message;
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + errorMessage);
                loadFailStat(errorMessage);
                loadNext();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                // A null or empty list is treated as a failure, so onAdLoaded is not reached.
                if (list == null || list.size() == 0) {
                    String message = StringDecryptor.decrypt("");
                    loadFailStat(message);
                    loadNext();
                    return;
                }
                nativeResponse = list.get(0);

                // The price is set before onAdLoaded so it is ready when listeners react.
                if (isBidSource()) {
                    double price = parseEcpmPrice(nativeResponse.getECPMLevel());
                    setCurADSourceEcpmPrice(price);
                }

                // nativeAdData is set before the preload and onAdLoaded below, so doShow finds it
                // once loading is reported; the preload cast requires the SDK response to be an
                // XAdNativeResponse.
                nativeAdData = new BaiduVideoNativeAd(context, nativeResponse, adListener);

                //预加载视频物料
                ((XAdNativeResponse)nativeResponse).preloadVideoMaterial();

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                String errorMessage = errorCode + StringDecryptor.decrypt("") + message;
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + errorMessage);
                loadFailStat(errorMessage);
                loadNext();
            }

            @Override
            public void onVideoDownloadFailed() {
                // A download failure is only logged at info level and does not undo the load
                // already reported.
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }
        });
    }
}
