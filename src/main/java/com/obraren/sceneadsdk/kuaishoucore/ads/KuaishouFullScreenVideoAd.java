/*
 * Loads one Kuaishou full-screen video ad and plays it in portrait over the given Activity. The
 * base loader is told the ad is a video ad. Loading waits on runWhenSdkReady. A failure or empty
 * result falls back through loadNext and loadFailStat, and a success stores the first ad and
 * reports onAdLoaded. In contrast to the draw and feed loaders, the interaction listener is
 * attached in doShow, right before the ad is shown. It maps playback start to onAdShowed, playback
 * end to onVideoFinish, skip to onSkippedVideo, and page dismissal to onRewardFinish followed by
 * onAdClosed.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import runtime.strings.decoder.StringDecoder;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class KuaishouFullScreenVideoAd extends KuaishouBaseLoader {

    /**
     * The first ad of the last accepted load, or null before any load succeeds.
     */
    private KsFullScreenVideoAd fullScreenAd;

    public KuaishouFullScreenVideoAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        runWhenSdkReady(() -> {
            loadAd();
        });

    }

    /**
     * 开始加载广告
     */
    private void loadAd() {
        KsAdSDK.getLoadManager()
                .loadFullScreenVideoAd(buildSceneBuilder().build(), new KsLoadManager.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                        // Errors and empty results share the same fallback. The failure text
                        // passed to loadFailStat combines the code and the message.
                        loadNext();
                        loadFailStat(code + StringDecoder.decode("") + msg);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> ksFullScreenVideoAdList) {
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
                        // A null list, an empty list or a null first element counts as a failed
                        // load. Otherwise only index 0 is kept.
                        if (ksFullScreenVideoAdList == null || ksFullScreenVideoAdList.size() <= 0 || ksFullScreenVideoAdList.get(0) == null) {
                            loadNext();
                            loadFailStat(StringDecoder.decode(""));
                            return;
                        }
                        // No interaction listener is attached at this point; doShow sets one on
                        // each show.
                        fullScreenAd = ksFullScreenVideoAdList.get(0);
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }

                    // This result callback is left empty. Only onFullScreenVideoAdLoad decides
                    // success or failure.
                    @Override
                    public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

                    }
                });

    }

    /**
     * 开始展示广告
     */
    @Override
    protected void doShow(Activity activity) {
        // Also returns when isAdEnable is false, so an ad the SDK no longer reports as enabled is
        // not shown. On any of these early returns, adListener receives no callback.
        if (fullScreenAd == null || !fullScreenAd.isAdEnable() || activity == null) {
            return;
        }
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(false) //是否横屏
                .build();

        // A new listener is created on every show and replaces any earlier one. It is set before
        // showFullScreenVideoAd so that the first playback events are delivered to it.
        fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onPageDismiss() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    // Closing the page always sends onRewardFinish before onAdClosed, whether the
                    // video was skipped or played to the end.
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onSkippedVideo() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // A playback error is logged with its code and extra value only; adListener is not
                // told.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + extra);
            }


            @Override
            public void onVideoPlayStart() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                // The start of playback, not the opening of the page, is what reports the ad as
                // shown.
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }
        });
        fullScreenAd.showFullScreenVideoAd(activity,config);
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Reads a non-public field of the runtime ad class and casts it directly to AdInfo. A
        // missing field raises NoSuchFieldException to the caller.
        Field field = fullScreenAd.getClass().getDeclaredField(StringDecoder.decode(""));
        field.setAccessible(true);
        return (AdInfo) field.get(fullScreenAd);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Always true, so full-screen video ads declare eCPM support.
        return true;
    }
}
