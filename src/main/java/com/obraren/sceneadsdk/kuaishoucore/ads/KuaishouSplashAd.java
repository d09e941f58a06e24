/*
 * Loads one Kuaishou splash screen ad and, on show, asks it for a view that is added to the banner
 * container from the worker params. The load waits on runWhenSdkReady. A null ad or an SDK error
 * falls back through loadNext and loadFailStat, and a non-null ad is stored and reported with
 * onAdLoaded. The interaction listener is passed to getView at render time. It forwards clicks,
 * show start, show end and skips, and the last two both report onAdClosed.
 * getAdvertisersInformation unwraps the first AdInfo from a template read by reflection.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import runtime.strings.decoder.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;

public class KuaishouSplashAd extends KuaishouBaseLoader {

    /**
     * Set only by onSplashScreenAdLoad; doShow renders nothing while it is null.
     */
    private KsSplashScreenAd splashAd;

    public KuaishouSplashAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        runWhenSdkReady(() -> loadAd());
    }
    /**
     * 开始加载广告
     */
    private void loadAd() {
        KsAdSDK.getLoadManager()
                .loadSplashScreenAd(buildSceneBuilder().build(), new KsLoadManager.SplashScreenAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                        // An SDK error goes to the next source, and the failure text is built from
                        // the code and the message.
                        loadNext();
                        loadFailStat(code + StringDecoder.decode("") + msg);
                    }

                    @Override
                    public void onRequestResult(int i) {

                    }

                    @Override
                    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + ksSplashScreenAd);
                        // The SDK delivers a single ad, not a list, so null is the only failure
                        // case checked.
                        if (ksSplashScreenAd == null) {
                            loadNext();
                            loadFailStat(StringDecoder.decode(""));
                            return;
                        }
                        splashAd = ksSplashScreenAd;
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                });
    }

    /**
     * 开始展示广告
     */
    @Override
    protected void doShow(Activity activity) {
        // Renders only when an ad is loaded and both the params and the container exist. Otherwise
        // the call returns silently.
        if (splashAd != null && params != null && params.getBannerContainer() != null) {
            renderSplashView(activity, params.getBannerContainer());
        }
    }

    private void renderSplashView(Activity activity, ViewGroup bannerContainer) {
        // The listener is supplied to getView itself, so each render creates a new listener bound
        // to this view.
        View view = splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdShowError(int code, String extra) {
                // A show error is logged only; adListener receives no failure or close event from
                // it.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + extra);
            }

            @Override
            public void onAdShowStart() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onAdShowEnd() {
                // The normal end of the splash and a skip both send onAdClosed, so adListener
                // cannot tell the two apart.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            // The three download tip dialog callbacks are accepted and ignored.
            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }

            @Override
            public void onSkippedAd() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

        });
        // If getView returns null, nothing is added and no callback reaches adListener.
        if (view != null) {
            bannerContainer.addView(view);
        }
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Reads a non-public AdTemplate field of the runtime splash class by reflection. A missing
        // field raises NoSuchFieldException to the caller.
        Field field = splashAd.getClass().getDeclaredField(StringDecoder.decode(""));
        field.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) field.get(splashAd);
        // Returns the first AdInfo in the template, or null if the template is null or its list is
        // empty.
        return adTemplate == null || adTemplate.adInfoList.size() <= 0 ? null : adTemplate.adInfoList.get(0);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Always true, so splash ads declare eCPM support.
        return true;
    }
}
