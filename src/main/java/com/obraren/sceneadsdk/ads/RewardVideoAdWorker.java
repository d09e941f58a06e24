/*
 * Loads and plays one rewarded video ad. getBiddingToken and the load both build their request
 * with the base class's buildAdSlot. On load the ad and its interaction listener are stored and
 * adListener hears onAdLoaded straight away; an error is logged, handed to loadNext and recorded
 * as a load failure. doShow plays only when both the ad and an Activity are present, re-attaching
 * the stored listener first. The listener maps playback events to adListener calls and drives the
 * video tip overlay of VideoAdFloatController: shown on show, hidden on close, completion or
 * error.
 */
package com.obraren.sceneadsdk.ads;

import obfuscation.text.decoder.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obraren.sceneadsdk.adcore.ad.controller.VideoAdFloatController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 功能描述：视频广告
 */
public class RewardVideoAdWorker extends CsjBaseLoader {

    /**
     * Ad from the latest load; null until onRewardVideoAdLoad runs.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Kept so doShow can attach it again before playing.
     */
    private TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;

    public RewardVideoAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
                               AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void doShow(Activity activity) {

        // Without a loaded ad or an Activity nothing is played and no failure is reported.
        if (rewardVideoAd != null && activity != null) {

            rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    protected String getBiddingToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 7);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {

        createAdNative().loadRewardVideoAd(buildAdSlot(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Logs the worker, scene id, position id, code and message before handing over to
                // the next source.
                LogUtils.loge(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecryptor.decrypt("") + sceneAdId
                        + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + message);
                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtils.logi(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecryptor.decrypt("") + sceneAdId
                        + StringDecryptor.decrypt("") + positionId);

                rewardVideoAd = ad;

                // The ad's extra media info goes to the base class before any callback can fire.
                fillStatisticsIds(rewardVideoAd.getMediaExtraInfo());

                // Download events of the ad are routed to this worker.
                rewardVideoAd.setDownloadListener(new AdDownloadListener(RewardVideoAdWorker.this));

                rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + sceneAdId
                                + StringDecryptor.decrypt("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // Shows the tip text from params, or an empty string when params is null.
                        VideoAdFloatController.getIns(application)
                                .showTip(params != null ? params.getVideoTips() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtils.logi(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            // On close both reward-finish and closed are reported, in that order,
                            // whether or not a reward was verified.
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }

                        // The tip is hidden on completion and again on close, so either path
                        // removes it.
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onVideoError() {
                        LogUtils.logi(AD_LOG_TAG, RewardVideoAdWorker.this.toString() + StringDecryptor.decrypt("") + sceneAdId
                                + StringDecryptor.decrypt("") + positionId);
                        VideoAdFloatController.getIns(application).hideTip();
                        // A playback error hides the tip, records a show failure and reports
                        // onAdShowFailed.
                        showFailStat(StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdShowFailed();
                        }
                    }

                    @Override
                    @Deprecated
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        // Reward success is reported only when the SDK marks it verified; amount,
                        // name and error values are not used.
                        if (adListener != null && rewardVerify) {
                            adListener.onStimulateSuccess();
                        }
                    }

                    // Left empty, so rewards reach adListener only through onRewardVerify.
                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                };

                rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);

                // Load success is reported without waiting for caching; both cache callbacks do
                // nothing.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });
    }

    @Override
    protected boolean isVideo() {
        // Marks this worker as a video ad for the base class.
        return true;
    }

    /**
     * Reads a private field of the ad by reflection, calls a no-argument method on its value and
     * casts the result to JSONObject; a null rewardVideoAd or a missing member is thrown to the
     * caller.
     */
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // 通过反射读取广告内部对象上的广告主信息
        Field innerField = rewardVideoAd.getClass().getDeclaredField(StringDecryptor.decrypt(""));
        // 允许访问私有变量
        innerField.setAccessible(true);
        Object innerAd = innerField.get(rewardVideoAd);
        Method invokeMethod = innerAd.getClass().getDeclaredMethod(StringDecryptor.decrypt(""));
        return (JSONObject) invokeMethod.invoke(innerAd);
    }

}
