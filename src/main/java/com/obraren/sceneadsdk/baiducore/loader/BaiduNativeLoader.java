/*
 * Loads one native feed ad through the mobads BaiduNativeManager, wraps the first response for
 * display and reports the bid outcome back to the SDK. The constructor creates the manager for
 * positionId. loadAfterInit sends the request, and a successful callback stores the response,
 * builds nativeAdData and then calls onAdLoaded. Every failure path records a fail stat and calls
 * loadNext so the next source can try. doShow depends on a successful load: on show it reports
 * biddingSuccess for a bidding source, and biddingECPMLoss reports biddingFail using
 * describeEcpmStatus.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListenerWrapper;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.baidu.ad.BaiduVideoNativeAd;
import com.obraren.sceneadsdk.baidu.ad.BaiduSimpleNativeAd;
import text.codec.util.StringDecryptor;

import java.util.List;

public class BaiduNativeLoader extends BaiduBaseLoader {

    private BaiduNativeManager nativeManager;
    /**
     * Stays null until a load succeeds. It is read later by doShow and biddingECPMLoss, which both
     * check it for null.
     */
    private NativeResponse nativeResponse;

    public BaiduNativeLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem strategyItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, strategyItem, adListener, adWorkerParams, sceneAdId);
        // positionId is an inherited field and must already be set by the super constructor when
        // this line runs.
        nativeManager = new BaiduNativeManager(context, positionId);
    }

    @Override
    protected void loadAfterInit() {
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // The width comes from the banner container. A container that has not been laid out
        // reports 0, and then no width is set and the request uses the SDK default.
        int expressWidth = 0;
        if (this.params != null) {
            ViewGroup container = this.params.getBannerContainer();
            if (container != null) {
                expressWidth = container.getWidth();
            }
        }
        if (expressWidth > 0) {
            builder.setWidth(expressWidth);
        }

        nativeManager.loadFeedAd(builder.build(), new BaiduNativeManager.FeedAdListener() {
            /**
             * 请求成功回调
             * @param list 返回的广告列表
             */
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                // An empty or null list counts as a load failure, the same as onNativeFail.
                if (list == null || list.size() == 0) {
                    String reason = StringDecryptor.decrypt("");
                    loadFailStat(reason);
                    loadNext();
                    return;
                }
                // 记录 NativeResponse，竞价回传时需要用到它
                nativeResponse = list.get(0);
                // The ECPM is parsed only for bidding sources. For other sources the stored price
                // stays at its not-parsed sentinel, which describeEcpmStatus handles.
                if (isBidSource()) {
                    double ecpmPrice = parseEcpmPrice(nativeResponse.getECPMLevel());
                    // The value passed on is already divided by 100, for example a level of "1200"
                    // sets 12.0.
                    setCurADSourceEcpmPrice(ecpmPrice);
                }

                // 样式 37 需要预加载视频素材
                if (nativeResponse.getStyleType() == 37) {
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    nativeAdData = new BaiduVideoNativeAd(context, nativeResponse, adListener);
                    ((XAdNativeResponse) nativeResponse).preloadVideoMaterial();
                } else {
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    nativeAdData = new BaiduSimpleNativeAd(nativeResponse, adListener);
                }

                // onAdLoaded fires only after nativeAdData is assigned, so a show that follows
                // finds the ad ready.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNativeFail(int reasonCode, String message) {
                // The reason code and message are joined into one string for both the log and the
                // fail stat.
                String errorMessage = reasonCode + StringDecryptor.decrypt("") + message;
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + errorMessage);
                loadFailStat(errorMessage);
                // loadNext hands the request on to the next source after a failure is recorded.
                loadNext();
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onNoAd(int reasonCode, String message) {
                String errorMessage = reasonCode + StringDecryptor.decrypt("") + message;
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + errorMessage);
                loadFailStat(errorMessage);
                // A no-fill result is handled exactly like a load failure.
                loadNext();
            }

            /**
             * 落地页关闭时回调
             */
            @Override
            public void onLpClosed() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // 为广告设置监听器
        if (nativeAdData != null) {
            // The wrapper forwards to adListener. super.onAdShowed runs first, so the outer
            // listener hears of the show before the bid result is reported.
            nativeAdData.setAdListener(new AdListenerWrapper(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    if (isBidSource() && nativeResponse != null) {
                        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType()
                                + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + nativeResponse.getECPMLevel());
                        // The raw ECPM level string is sent back as the winning price, not the
                        // value divided by 100.
                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        // Rendering is requested even when nativeAdData is null.
        renderNativeView();
    }

    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        // The base loss handling runs before the SDK is told, and the SDK is told only if a
        // response was loaded.
        super.biddingECPMLoss(adLoader);
        if (nativeResponse != null) {
            String failReason = describeEcpmStatus();
            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType()
                    + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + failReason);
            // The fail reason is the status string chosen from the stored price, so it differs
            // when the price was missing, never parsed or parsed.
            nativeResponse.biddingFail(failReason);
        }
    }
}
