/*
 * Loads one KsDrawAd through the Kuaishou SDK load manager and later adds its view to the banner
 * container held in the worker params. A failed or empty load goes to loadNext and loadFailStat
 * from the base loader, so the next source can be tried. A successful load keeps only the first ad
 * and reports onAdLoaded. One interaction listener, built in an instance initializer, forwards
 * click and show events to the IAdListener and only logs video playback events.
 * getAdvertisersInformation reads the loaded ad's template by reflection, and the class declares
 * eCPM support.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import runtime.strings.decoder.StringDecoder;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class KuaishouDrawAd extends KuaishouBaseLoader {


    /**
     * First ad from the most recent accepted load; it stays null until onDrawAdLoad stores one,
     * and doShow does nothing while it is null.
     */
    private KsDrawAd drawAd;

    public KuaishouDrawAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // Hands loadAd to the base loader's runWhenSdkReady instead of calling it directly, so
        // when the request is made is decided there.
        runWhenSdkReady(() -> {
            loadAd();
        });
    }

    /**
     * 开始加载广告
     */
    private void loadAd() {
        // The scene comes from the base loader's buildSceneBuilder. The result arrives later in
        // exactly one of the two callbacks below, and each one either stores the ad or moves on to
        // the next source.
        KsAdSDK.getLoadManager()
                .loadDrawAd(buildSceneBuilder().build(), new KsLoadManager.DrawAdListener() {
                    @Override
                    public void onDrawAdLoad(@Nullable List<KsDrawAd> ksDrawAdList) {
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
                        // A null list, an empty list and a null first element all count as a
                        // failed load, and the return leaves drawAd unchanged. Only index 0 is
                        // used, so a list of three ads keeps the first and ignores the other two.
                        if (ksDrawAdList == null || ksDrawAdList.size() <= 0 || ksDrawAdList.get(0) == null) {
                            loadNext();
                            loadFailStat(StringDecoder.decode(""));
                            return;
                        }
                        drawAd = ksDrawAdList.get(0);
                        // The shared listener is attached at load time. doShow attaches it again
                        // before adding the view.
                        drawAd.setAdInteractionListener(drawInteractionListener);
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                        // An SDK error takes the same fallback path as an empty result. The
                        // failure text joins the numeric code and the message.
                        loadNext();
                        loadFailStat(code + StringDecoder.decode("") + msg);
                    }
                });
    }

    /**
     * 开始展示广告
     */
    @Override
    protected void doShow(Activity activity) {
        // Skips showing when no ad is loaded, no Activity or container is available, or the draw
        // view already has a parent. The parent check stops a repeated call from adding a View
        // that is already attached, which ViewGroup.addView rejects with an IllegalStateException.
        if (drawAd == null || activity == null || drawAd.getDrawView(activity).getParent() != null || params == null || params.getBannerContainer() == null) {
            return;
        }
        drawAd.setAdInteractionListener(drawInteractionListener);
        params.getBannerContainer().addView(drawAd.getDrawView(activity));
    }

    /**
     * Created once per instance by the initializer below and reused across loads and shows, so
     * every event from this ad reaches the same adListener.
     */
    private KsDrawAd.AdInteractionListener drawInteractionListener;

    {
        drawInteractionListener = new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Only clicks and shows are forwarded. Each callback checks adListener for null
                // because the constructor may receive none.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onVideoPlayStart() {
                // This and the following video playback callbacks are only logged; none of them
                // reaches adListener.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

            }

            @Override
            public void onVideoPlayPause() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

            }

            @Override
            public void onVideoPlayResume() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

            }

            @Override
            public void onVideoPlayEnd() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

            }

            @Override
            public void onVideoPlayError() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));

            }
        };
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Reads a non-public field of the runtime KsDrawAd class. getDeclaredField throws
        // NoSuchFieldException if that class has no such field, and the exception propagates
        // through the throws clause.
        Field field = drawAd.getClass().getDeclaredField(StringDecoder.decode(""));
        field.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) field.get(drawAd);

        // Returns the first AdInfo of the template, or null when the template is null or its list
        // is empty.
        return adTemplate == null || adTemplate.adInfoList.size() <= 0 ? null : adTemplate.adInfoList.get(0);

    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Always true, so this ad type is reported as supporting eCPM calculation.
        return true;
    }

}
