/*
 * Loads one Kuaishou native ad, wraps it in a KuaishouNativeAdData together with the IAdListener,
 * and stores the wrapper in the inherited nativeAdData field. Showing is delegated to the
 * inherited renderNativeView. Failures and empty results fall back through loadNext and
 * loadFailStat. getAdvertisersInformation returns an AdInfo read from the ad by reflection.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import runtime.strings.decoder.StringDecoder;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.KuaishouNativeAdData;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class KuaishouNativeAd extends KuaishouBaseLoader {

    /**
     * The first ad of the last accepted load. getAdvertisersInformation reads from it.
     */
    private KsNativeAd nativeAd;

    public KuaishouNativeAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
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
                .loadNativeAd(buildSceneBuilder().build(), new KsLoadManager.NativeAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // The code and message are not put into this log line; they reach only
                        // loadFailStat.
                        LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                        loadNext();
                        loadFailStat(code + StringDecoder.decode("") + msg);
                    }

                    @Override
                    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {

                        // A null list, an empty list or a null first element all mean no ad, and
                        // the method returns before nativeAd or nativeAdData changes.
                        if (list == null || list.isEmpty() || list.get(0) == null) {
                            loadNext();
                            loadFailStat(StringDecoder.decode(""));
                            return;
                        }
                        nativeAd = list.get(0);
                        // The wrapper receives the same adListener that was given to this loader.
                        nativeAdData = new KuaishouNativeAdData(nativeAd, adListener);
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
        // All rendering is left to the inherited renderNativeView. This class adds nothing to a
        // container itself.
        renderNativeView();
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Reads a non-public field of the runtime native ad class and casts it to AdInfo.
        // getDeclaredField throws NoSuchFieldException if the field is absent.
        Field field = nativeAd.getClass().getDeclaredField(StringDecoder.decode(""));
        field.setAccessible(true);
        return (AdInfo) field.get(nativeAd);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Always true, so native ads declare eCPM support.
        return true;
    }

}
