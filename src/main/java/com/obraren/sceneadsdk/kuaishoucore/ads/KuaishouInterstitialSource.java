/*
 * Loads and shows a Kuaishou interstitial ad as one loader in the mediation chain. Once the SDK is
 * ready, loadAd requests ads and keeps the first one returned. It attaches an interaction listener
 * that relays clicks, shows, closes and skips to the shared IAdListener, then reports the load. On
 * an error or an empty result it moves on through loadNext and records a failure stat. doShow
 * later displays the stored ad, and getAdvertisersInformation reads advertiser data from it
 * through reflection.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import app.strings.codec.StringDecryptor;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 快手 插屏广告
 */
public class KuaishouInterstitialSource extends KuaishouBaseLoader {

    /** 广告对象 */
    private KsInterstitialAd interstitialAd;
    /** 广告交互监听 */
    private KsInterstitialAd.AdInteractionListener interactionListener;


    public KuaishouInterstitialSource(Context context, AdSource adSourceBase, PositionConfigBean.PositionConfigItem positionConfigItem,
                                      IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSourceBase, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * Defers the request until the Kuaishou SDK reports ready, using the base class helper.
     */
    @Override
    protected void loadAfterInitNormalOrS2S() {
        runWhenSdkReady(this::loadAd);
    }

    /**
     * 加载 广告到本地
     */
    private void loadAd() {
        // The request is built by the base class's scene builder. Both failure paths call loadNext
        // before recording the failure stat, so the next source starts first.
        KsAdSDK.getLoadManager().loadInterstitialAd(buildSceneBuilder().build(), new KsLoadManager
                .InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + msg);

                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + msg);
            }


            @Override
            public void onRequestResult(int adNumber) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + adNumber);
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> ksInterstitialAds) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + ksInterstitialAds);

                // A null or empty list is treated like onError: move to the next source and record
                // a failure.
                if (ksInterstitialAds == null || ksInterstitialAds.size() == 0) {
                    loadNext();
                    loadFailStat(StringDecryptor.decrypt(""));
                    return;
                }

                // Only the first ad is kept; any others in the list are dropped.
                interstitialAd = ksInterstitialAds.get(0);

                // Stored in a field so that doShow can attach it again right before showing.
                interactionListener = new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));

                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));

                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    // Page dismiss and the video start, end and error events are only logged;
                    // closing reaches the listener through onAdClosed.
                    @Override
                    public void onPageDismiss() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));

                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onSkippedAd() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));

                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + extra);
                    }
                };

                interstitialAd.setAdInteractionListener(interactionListener);

                // onAdLoaded fires only after the ad and its listener are stored, so a show
                // triggered from it finds both.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Returns silently when nothing has loaded or no activity is given.
     */
    @Override
    protected void doShow(Activity activity) {
        if (interstitialAd == null || activity == null) {
            return;
        }

        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().build();

        interstitialAd.setAdInteractionListener(interactionListener);

        // A mutedConfig of 0 keeps the SDK's default sound setting, 1 turns sound off, and any
        // other non-zero value turns it on. For example, mutedConfig 2 leads to
        // setVideoSoundEnable(true).
        if (mutedConfig != 0) {
            videoPlayConfig.setVideoSoundEnable(mutedConfig != 1);
        }

        interstitialAd.showInterstitialAd(activity, videoPlayConfig);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    /**
     * Looks up a declared field by name on the ad's runtime class, makes it accessible and casts
     * its value to AdTemplate. Returns the first ad info entry, or null when the template is null
     * or its list is empty. A missing field, a failed cast, or a call before any ad has loaded
     * throws, and the exception passes to the caller.
     */
    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        Field field = interstitialAd.getClass().getDeclaredField(StringDecryptor.decrypt(""));
        field.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) field.get(interstitialAd);
        if (adTemplate != null && adTemplate.adInfoList.size() > 0) {
            return adTemplate.adInfoList.get(0);
        }
        return null;
    }

    /**
     * Tells the base loader that eCPM can be calculated for this source.
     */
    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
