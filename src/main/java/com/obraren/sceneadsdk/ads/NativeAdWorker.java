/*
 * Loads one self-rendered native ad and wraps it for display. createAdSlot requests a single ad
 * with a 600x257 image size and attaches the bid token when one exists; getBiddingToken and the
 * load use the same slot. On success the first ad is kept, wrapped into nativeAdData as a
 * CsjNativeAd, and adListener hears onAdLoaded at once because there is no render step. Errors and
 * empty results go to loadNext. doShow hands display to renderNativeView, and destroy releases the
 * ad before the base class cleans up.
 */
package com.obraren.sceneadsdk.ads;

import obfuscation.text.decoder.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：自渲染广告
 */
public class NativeAdWorker extends CsjBaseLoader {

    /**
     * Latest loaded ad, read by getAdvertisersInformation and destroy.
     */
    private TTNativeAd nativeAd;

    private AdSlot createAdSlot() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .setAdCount(1);

        if (!TextUtils.isEmpty(bidToken)) {
            builder.withBid(bidToken);
        }
        configureBuilder(builder);
        return builder.build();
    }

    @Override
    protected String getBiddingToken() {
        // The token comes from the same slot the real load uses.
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), false, 1);
    }

    public NativeAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
                          AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        AdSlot slot = createAdSlot();
        createAdNative().loadNativeAd(slot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // A null or empty list is handled like an error.
                if (ads == null || ads.isEmpty()) {
                    loadNext();
                    loadFailStat(StringDecryptor.decrypt(""));
                    return;
                }
                nativeAd = ads.get(0);

                fillStatisticsIds(nativeAd.getMediaExtraInfo());

                // Stored in the base-class field nativeAdData, together with the listener and this
                // worker.
                nativeAdData = new CsjNativeAd(nativeAd, adListener, NativeAdWorker.this);

                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                // Reported right after loading, unlike the banner worker, which waits for
                // rendering.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });

    }

    @Override
    protected void doShow(Activity activity) {
        // Display is left to the base class's renderNativeView.
        renderNativeView();
    }

    /**
     * Reflection here reads a field declared on the ad's superclass, calls a no-argument method on
     * its value and casts the result; failures are thrown to the caller.
     */
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // 通过反射读取父类内部对象上的广告主信息
        Field innerField = nativeAd.getClass().getSuperclass().getDeclaredField(StringDecryptor.decrypt(""));
        // 允许访问私有变量
        innerField.setAccessible(true);
        Object innerAd = innerField.get(nativeAd);
        Method invokeMethod = innerAd.getClass().getDeclaredMethod(StringDecryptor.decrypt(""));
        return (JSONObject) invokeMethod.invoke(innerAd);
    }

    @Override
    public void destroy() {
        // Releases the ad first, then lets the base class clean up.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroy();
    }
}
