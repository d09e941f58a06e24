/*
 * Loads and shows a Baidu full-screen video ad for this position, turning Baidu's callbacks into
 * adListener events and bidding reports. loadAfterInit creates the FullScreenVideoAd with its
 * listener and starts the load, so doShow, which calls show() directly, relies on a load having
 * run first. The caller learns of a load only after the video has downloaded, and a download
 * failure counts as a load failure. A bidding win is reported when the ad shows and a loss through
 * biddingECPMLoss.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import strings.decode.core.StringDecryptor;

public class BaiduFullScreenVideoAd extends BaiduBaseLoader {

    /**
     * Created anew on each loadAfterInit call; shared by the callbacks, doShow and
     * biddingECPMLoss.
     */
    private FullScreenVideoAd fullScreenAd;

    public BaiduFullScreenVideoAd(Context context, AdSource sourceBean, PositionConfigBean.PositionConfigItem positionConfig, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, sourceBean, positionConfig, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        super.biddingECPMLoss(adLoader);
        // With no ad created yet there is nothing to tell Baidu about the loss.
        if (fullScreenAd != null) {
            String biddingErrorReason = describeEcpmStatus();
            fullScreenAd.biddingFail(biddingErrorReason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        fullScreenAd.show();
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }

    @Override
    protected void loadAfterInit() {
        fullScreenAd = new FullScreenVideoAd(context, positionId, new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdClick() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose(float v) {
                // The float argument is ignored; only the close event itself is forwarded.
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + msg);
                // The failure text goes both to the log and to loadFailStat before loadNext is
                // called.
                loadFailStat(msg);
                loadNext();
            }

            @Override
            public void onAdLoaded() {
                // Baidu's own load notice is only logged; adListener.onAdLoaded waits for
                // onVideoDownloadSuccess.
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onAdShow() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                // Unlike the ECPM price, which is stored only for bid sources, the win is reported
                // on every show once the ad exists, at its own ECPM level.
                if (fullScreenAd != null) {
                    LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + fullScreenAd.getECPMLevel());
                    fullScreenAd.biddingSuccess(fullScreenAd.getECPMLevel());
                }
            }

            @Override
            public void onAdSkip(float v) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt(""));
                // A failed video download ends this attempt the same way as onAdFailed.
                loadFailStat(StringDecryptor.decrypt(""));
                loadNext();
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));

                if (isBidSource()) {
                    // The price is parsed and stored before onAdLoaded so the caller sees it set
                    // when notified.
                    double ecpmPrice = parseEcpmPrice(fullScreenAd.getECPMLevel());
                    setCurADSourceEcpmPrice(ecpmPrice);
                }

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void playCompletion() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }
        }, false);
        fullScreenAd.load();
    }
}
