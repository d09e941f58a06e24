/*
 * Loads and shows a reward video through an SDK RewardVideoAd that each loadAfterInit creates,
 * with a listener that maps SDK events onto IAdListener. Loading is reported complete only when
 * the video download succeeds: that callback sets the bid price for bid sources and then fires
 * onAdLoaded. An ad failure or a download failure records a stat and calls loadNext instead.
 * doShow plays the stored ad, so it needs a prior load; once shown the ad reports a bidding win,
 * and biddingECPMLoss reports a loss on the same object.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import stringcrypt.core.util.StringDecryptor;

/**
 * <desc>
 *      百度激励式视频广告
 * </desc>
 */
public class BaiduRewardVideoLoader extends BaiduBaseLoader {
    /**
     * Assigned in loadAfterInit, so a reload replaces the earlier ad; null before the first load.
     */
    private RewardVideoAd rewardVideoAd;

    @Override
    protected boolean isVideo() {
        return true;
    }

    public BaiduRewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem configItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, configItem, adListener, params, sceneAdId);
    }

    @Override
    protected void biddingECPMLoss(AdLoader winnerADLoader) {
        super.biddingECPMLoss(winnerADLoader);
        // Nothing is reported when no ad was created; otherwise the loss reason from
        // describeEcpmStatus is logged and sent to the SDK.
        if (rewardVideoAd != null) {
            String failReason = describeEcpmStatus();
            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + failReason);
            rewardVideoAd.biddingFail(failReason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // Relies on loadAfterInit having already assigned rewardVideoAd.
        rewardVideoAd.show();
    }

    @Override
    protected void loadAfterInit() {
        rewardVideoAd = new RewardVideoAd(context, positionId, new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onAdClick() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose(float v) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String message) {
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + message);
                loadFailStat(message);
                loadNext();
            }

            @Override
            public void onAdLoaded() {
                // Only logged: adListener.onAdLoaded waits for onVideoDownloadSuccess instead.
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onAdShow() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }

                //竞胜信息上报
                if (rewardVideoAd != null) {
                    LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + rewardVideoAd.getECPMLevel());
                    rewardVideoAd.biddingSuccess(rewardVideoAd.getECPMLevel());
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
            public void onRewardVerify(boolean verified) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + verified);
                // onRewardFinish fires whatever verified is, and onStimulateSuccess follows only
                // when it is true, so false gives a finish without the success event.
                if (adListener != null) {
                    adListener.onRewardFinish();
                    if (verified) {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        adListener.onStimulateSuccess();
                    }
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                // A download failure counts as a load failure here, because loading is only
                // reported after the download.
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt(""));
                loadFailStat(StringDecryptor.decrypt(""));
                loadNext();
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (isBidSource()){
                    // Pricing comes before onAdLoaded so the price is in place when listeners are
                    // notified.
                    double price = parseEcpmPrice(rewardVideoAd.getECPMLevel());
                    setCurADSourceEcpmPrice(price);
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
        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        // Starts the request; every result arrives through the listener above.
        rewardVideoAd.load();
    }
}
