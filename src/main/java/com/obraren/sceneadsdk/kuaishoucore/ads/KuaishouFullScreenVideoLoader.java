/*
 * Loads and shows a Kuaishou full-screen video ad on top of the shared base loader. The normal
 * path runs loadFullScreenVideo only once the SDK load manager exists. The first non-null ad in
 * the result is kept in fullScreenVideoAd, and a positive eCPM from it becomes the source price.
 * doShow connects SDK playback events to adListener and plays the ad in portrait with an optional
 * sound setting.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import encrypted.text.decoder.StringDecryptor;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 快手全屏视频
 *
 */
public class KuaishouFullScreenVideoLoader extends KuaishouBaseLoader {

    /**
     * Set by a successful load and read by doShow and getAdvertisersInformation; stays null if
     * loading failed.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;

    public KuaishouFullScreenVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }



    private void loadFullScreenVideo() {
        // Includes the bid data when the bidding path stored it.
        KsScene scene = buildSceneBuilder().build();
        // Reached only through runWhenSdkReady, so the load manager is non-null here.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String errorStr) {
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + errorStr);
                // An SDK error ends this source: the next one is tried and the code and message
                // are recorded.
                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + errorStr);
            }


            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt(""));
                //广告数据加载成功回调，出参数为空说明填充失败
                if (list != null
                        && list.size() > 0
                        && list.get(0) != null) {
                    //广告数据获取成功
                    fullScreenVideoAd = list.get(0);
                    // The eCPM is divided by 100 to match the unit used on the bid path, e.g. 2500
                    // becomes 25.0; zero or negative values leave the source price unchanged.
                    if(fullScreenVideoAd.getECPM()>0){
                        setCurADSourceEcpmPrice(fullScreenVideoAd.getECPM()/100.0);
                    }

                    // onAdLoaded is sent only for a filled ad; an empty list or null first item
                    // goes to the next source like an error.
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
        // When the ad is missing or no longer enabled, or the activity is null, nothing is shown
        // and no listener callback is made.
        if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable() && activity != null) {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                    // Playback errors here are only logged, with no listener callback.
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + extra);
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
                    // The listener's shown event is tied to video start, not to the page opening.
                    if (adListener != null) {
                        adListener.onAdShowed();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    if (adListener != null) {
                        adListener.onSkippedVideo();
                    }
                }
            });
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .build(); // 关闭横屏视频
            // mutedConfig 0 keeps the SDK's default sound; 1 mutes, and any other value turns
            // sound on.
            if (mutedConfig != 0) {
                boolean mute = true;
                if (mutedConfig == 1) {
                    mute = true;
                } else {
                    mute = false;
                }
                config.setVideoSoundEnable(!mute);// 是否禁音
            }
            fullScreenVideoAd.showFullScreenVideoAd(activity, config);
        }
    }


    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Reads a private field of the SDK ad object by reflection; this throws if
        // fullScreenVideoAd is null or the field is absent, which setAdvertisersEvent catches.
        Field field = fullScreenVideoAd.getClass().getDeclaredField(StringDecryptor.decrypt(""));
        field.setAccessible(true);
        return (AdInfo) field.get(fullScreenVideoAd);

    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // When the SDK is not ready, the load fails over to the next source instead of running.
        runWhenSdkReady(this::loadFullScreenVideo);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Returns true whether or not bidding mode is on, unlike the base class.
        return true;
    }
}
