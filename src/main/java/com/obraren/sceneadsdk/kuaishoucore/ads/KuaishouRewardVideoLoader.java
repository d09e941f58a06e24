/*
 * Loads and shows a Kuaishou reward video ad on top of the shared base loader. The normal path
 * runs loadRewardVideo only once the SDK load manager exists, and the first non-null ad of the
 * result is kept in rewardVideoAd. doShow connects SDK playback events to adListener, with reward
 * verification mapped to onStimulateSuccess. Show failures are reported both when playback errors
 * and when the ad cannot be shown at all.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import encrypted.text.decoder.StringDecryptor;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.KsExtraRewardType;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 快手激励视频
 *
 */
public class KuaishouRewardVideoLoader extends KuaishouBaseLoader {

    /**
     * Set by a successful load and read by doShow and getAdvertisersInformation; stays null if
     * loading failed.
     */
    private KsRewardVideoAd rewardVideoAd;

    public KuaishouRewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    private void loadRewardVideo() {
        // Includes the bid data when the bidding path stored it.
        KsScene scene = buildSceneBuilder().build();

        // Reached only through runWhenSdkReady, so the load manager is non-null here.
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String errorStr) {
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + errorStr);
                // An SDK error ends this source: the next one is tried and the code and message
                // are recorded.
                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + errorStr);
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt(""));
                //广告数据加载成功回调，出参数为空说明填充失败
                if (list != null
                        && list.size() > 0
                        && list.get(0) != null) {
                    //广告数据获取成功
                    rewardVideoAd = list.get(0);
                    // No eCPM is read from the loaded ad here, unlike the full-screen loader.
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else {
                    loadNext();
                    loadFailStat(StringDecryptor.decrypt(""));
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // The ad must exist, still be enabled, and have a non-null activity; otherwise the else
        // branch reports a show failure.
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable() && activity != null) {
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onPageDismiss() {
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    if (adListener != null) {
                        // Closing the page sends onRewardFinish before onAdClosed.
                        adListener.onRewardFinish();
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + extra);
                    // A playback error is recorded as a show failure and also sent to the
                    // listener.
                    showFailStat(code + StringDecryptor.decrypt("") + extra);
                    if (adListener != null) {
                        adListener.onAdShowFailed();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    if (adListener != null) {
                        adListener.onVideoFinish();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    if (adListener != null) {
                        adListener.onAdShowed();
                    }
                }

                @Override
                public void onVideoSkipToEnd(long l) {
                    // The skip-to-end event is reported as a skipped video; its long argument is
                    // not used.
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    if (adListener != null) {
                        adListener.onSkippedVideo();
                    }
                }

                @Override
                public void onRewardVerify() {
                    // Reward verification is the only event here that sends onStimulateSuccess.
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    if (adListener != null) {
                        adListener.onStimulateSuccess();
                    }
                }

                @Override
                public void onExtraRewardVerify(@KsExtraRewardType int i) {

                }

                @Override
                public void onRewardStepVerify(int i, int i1) {

                }
            });
            // 是否静音由传入参数决定
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .build();
            // mutedConfig 0 keeps the SDK's default sound; 1 mutes, and any other value turns
            // sound on.
            if (mutedConfig != 0) {
                boolean mute = true;
                if (mutedConfig == 1) {
                    mute = true;
                } else {
                    mute = false;
                }
                config.setVideoSoundEnable(!mute);
            }
            rewardVideoAd.showRewardVideoAd(activity, config);
        } else {
            // A missing or disabled ad, or a null activity, is recorded as a show failure and
            // reported to the listener.
            showFailStat(StringDecryptor.decrypt(""));
            if (adListener != null) {
                adListener.onAdShowFailed();
            }
        }
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Reads a private field of the SDK ad object by reflection; this throws if rewardVideoAd
        // is null or the field is absent, which setAdvertisersEvent catches.
        Field field = rewardVideoAd.getClass().getDeclaredField(StringDecryptor.decrypt(""));
        field.setAccessible(true);
        return (AdInfo) field.get(rewardVideoAd);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // When the SDK is not ready, the load fails over to the next source instead of running.
        runWhenSdkReady(this::loadRewardVideo);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Returns true whether or not bidding mode is on, unlike the base class.
        return true;
    }

    @Override
    protected boolean isVideo() {
        // Marks this loader as a video ad for the base loader.
        return true;
    }
}
