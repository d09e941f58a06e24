/*
 * Requests one Baidu feed ad for this position and wraps the first returned response as a native
 * ad to render. The constructor binds a BaiduNativeManager to positionId, loadAfterInit sends the
 * request, and onNativeLoad fills nativeResponse and the inherited nativeAdData before calling
 * adListener.onAdLoaded. doShow renders the ad and, for bid sources, reports a bidding win when it
 * is shown; biddingECPMLoss reports a loss. Both reports need a loaded response, since
 * nativeResponse stays null until then.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListenerWrapper;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.baidu.ad.BaiduNativeAd;

import java.util.List;

import strings.decode.core.StringDecryptor;

public class BaiduFeedNativeAd extends BaiduBaseLoader {

    private final BaiduNativeManager nativeManager;
    /**
     * Shared by the load callback and both bidding reports; null until a non-empty list has
     * loaded.
     */
    private NativeResponse nativeResponse;

    public BaiduFeedNativeAd(Context context, AdSource sourceBean, PositionConfigBean.PositionConfigItem positionConfig, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, sourceBean, positionConfig, adListener, adWorkerParams, sceneAdId);

        nativeManager = new BaiduNativeManager(context, this.positionId);
    }

    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        super.biddingECPMLoss(adLoader);
        if (nativeResponse != null) {
            String biddingErrorReason = describeEcpmStatus();
            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + biddingErrorReason);
            nativeResponse.biddingFail(biddingErrorReason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // The listener is replaced only when an ad has loaded, but rendering below is attempted
        // either way.
        NativeAd nativeAdData = this.nativeAdData;
        if (nativeAdData != null) {
            nativeAdData.setAdListener(new AdListenerWrapper(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();

                    if (isBidSource()) {
                        if (nativeResponse != null) {
                            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + nativeResponse.getECPMLevel());
                            // The win is reported at the same ECPM level that was parsed into the
                            // source price at load time.
                            nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                        }
                    }
                }
            });
        }
        adStyle = 2;
        renderNativeView();
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    protected void loadAfterInit() {
        RequestParameters parameters = new RequestParameters
                .Builder()
                .build();
        nativeManager.loadFeedAd(parameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onLpClosed() {
                // Closing the landing page reaches the caller as an ad close.
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onNativeFail(int errorCode, String msg) {
                // Code and message are joined once so the log and loadFailStat carry the same
                // text.
                String message = errorCode + StringDecryptor.decrypt("") + msg;
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + message);
                loadFailStat(message);
                loadNext();
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                // A null or empty list is handled like onNativeFail and onNoAd, so onAdLoaded
                // never fires without a response.
                if (list == null || list.size() == 0) {
                    loadFailStat(StringDecryptor.decrypt(""));
                    loadNext();
                } else {
                    // Only the first response is kept; any others in the list are dropped.
                    nativeResponse = list.get(0);

                    if (isBidSource()) {
                        // The price is parsed from the ECPM level string and stored before
                        // onAdLoaded fires, so it is set by the time the caller learns of the
                        // load.
                        double ecpmPrice = parseEcpmPrice(nativeResponse.getECPMLevel());
                        setCurADSourceEcpmPrice(ecpmPrice);
                    }

                    // Built with the plain adListener; doShow later attaches the wrapper that adds
                    // the bidding win report.
                    nativeAdData = new BaiduNativeAd(context,nativeResponse, adListener);

                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            }

            @Override
            public void onNoAd(int code, String msg) {
                String message = code + StringDecryptor.decrypt("") + msg;
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + message);
                loadFailStat(message);
                loadNext();
            }

            @Override
            public void onVideoDownloadFailed() {
                // Video download results are only logged and change neither the load outcome nor
                // the listener.
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }
        });
    }
}
